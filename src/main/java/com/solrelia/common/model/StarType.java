/*
 * Kinds of star a unit can earn, named by their condition.
 */
package com.solrelia.common.model;

public enum StarType {
    AllLearned,
    BestScore,
    TotalScore,
    BestNofTrueAnswers
}
