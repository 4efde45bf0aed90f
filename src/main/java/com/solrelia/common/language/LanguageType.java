package com.solrelia.common.language;

// Which side of a phrase: the studied language or the native one
public enum LanguageType {
    /**
     * None is a value of its own, apart from both sides.
     */
    None,
    Native,
    Study
}
