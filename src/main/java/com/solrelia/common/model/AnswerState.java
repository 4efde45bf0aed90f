/*
 * Outcome of one answer: correct, helped by a hint, or wrong.
 */
package com.solrelia.common.model;

public enum AnswerState {
    Correct,
    Hint,
    Wrong
}
