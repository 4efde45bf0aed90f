package com.solrelia.common.model;

import java.util.ArrayList;
import java.util.Date;

// A batch of answers given in one session, stored as one phrase log row
public class PhraseAnswer {
    private Date date;
    private ArrayList<Integer> answers = new ArrayList<>();

    /**
     * markUpdated later replaces this date.
     */
    public void setStartDate(Date startDate) {
        this.date = startDate;
    }

    // the row is dated by its latest answer
    public void markUpdated() {
        date = new Date();
    }

    // a wrong answer is stored as the negative id
    public void addAnswer(int id, boolean ok) {
        // For example, a wrong answer to id 42 is stored as -42.
        answers.add(ok ? id : -id);
    }

    public int getAnswerCount() {
        return answers.size();
    }

    // "id,-id,..."
    public String getAnswers() {
        // For example, 5 right and 7 wrong give "5,-7". No answers give an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answers.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(answers.get(i));
        }
        return sb.toString();
    }

    public Date getDate() {
        return date;
    }
}
