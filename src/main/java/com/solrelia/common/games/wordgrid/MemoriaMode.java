/*
 * Walks through seven stages of five rounds each over the session's five phrases. Each stage maps
 * to a game type code and drives that type's shared mode object from the session. nextRound moves
 * to the next stage when the session round is a multiple of 5 and reshuffles the phrases;
 * applyStage then sets the stage's type and adjusts shared settings such as ChoiceMode.choiceSize.
 * GameSession.isGameOver consults isFinished in mode 2.
 */
package com.solrelia.common.games.wordgrid;

// runs a sequence of stages, each stage using another game type
public class MemoriaMode
{
    private GameSession controller;

    /**
     * Game type code of the current stage, which the two switches below dispatch on.
     */
    public int stage;
    public int stageIndex;

    private int stageCount;

    public MemoriaMode(GameSession controller)
    {
        this.controller = controller;

        stage = 4;
        stageIndex = 0;
        // Seven stages match the seven branches of applyStage, indexes 0 to 6.
        stageCount = 7;
    }

    public void startRound()
    {
        stageIndex = 0;

        applyStage();
        startStageMode();
    }

    public void nextRound()
    {
        // The session has already incremented round before this runs, so round 5 starts stage 1,
        // round 10 starts stage 2 and round 30 starts stage 6.
        if ( controller.getRound() % 5 == 0 )
        {
            stageIndex++;

            controller.shufflePhrases();
        }

        applyStage();
        nextStageMode();
    }

    /**
     * True on the last round of each block of five, e.g. rounds 4, 9 and 14.
     */
    public boolean isCycleEnd()
    {
        return ( (controller.getRound() + 1) % 5 == 0 );
    }

    private void applyStage()
    {
        if ( stageIndex == 0 )
        {
            stage = 15;
        }
        else if ( stageIndex == 1 )
        {
            stage = 4;
            // choiceSize stays on the shared ChoiceMode, so stage 5 below, which sets no size,
            // still sees the 1 set by stage 2.
            controller.getChoiceMode().choiceSize = 2;
        }
        else if ( stageIndex == 2 )
        {
            stage = 4;
            controller.getChoiceMode().choiceSize = 1;
        }
        else if ( stageIndex == 3 )
        {
            stage = 2;
        }
        else if ( stageIndex == 4 )
        {
            stage = 5;
            controller.getLetterMode().hintShown = false;
        }
        else if ( stageIndex == 5 )
        {
            stage = 6;
        }
        else if ( stageIndex == 6 )
        {
            stage = 3;
            controller.getLetterMode().hintShown = false;
        }
    }

    private void startStageMode()
    {
        switch ( stage )
        {
            case 4:
            case 6:
                controller.getChoiceMode().startRound();
                break;
            case 3:
            case 5:
                controller.getWordMode().startRound();
                break;
            case 11:
            case 12:
                controller.getLetterMode().startRound();
                break;
            case 10:
                controller.getLetterGrid().startRound();
                break;
            case 2:
                controller.getPairMode().startRound();
                break;
            case 7:
                controller.getTrueFalseMode().startRound();
                break;
        }
    }

    private void nextStageMode()
    {
        switch ( stage )
        {
            case 4:
            case 6:
                controller.getChoiceMode().nextRound();
                break;
            case 3:
            case 5:
                controller.getWordMode().nextRound();
                break;
            case 11:
            case 12:
                controller.getLetterMode().nextRound();
                break;
            case 10:
                controller.getLetterGrid().nextRound();
                break;
            case 2:
                controller.getPairMode().nextRound();
                break;
            case 7:
                controller.getTrueFalseMode().nextRound();
                break;
        }
    }

    public boolean isFinished()
    {
        // Stage 6 begins at round 30, so this first becomes true at round 34, the fifth round of
        // the last stage.
        return (stageIndex == stageCount - 1) && (controller.round % 5 == 4);
    }
}
