/*
 * Holds two separate lists, one of Bean_periodical_journal and one of Bean_periodical_period, that
 * a caller fills through the setters.
 */
package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_periodical_datelist implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until setJournal is called, and the getter hands back the same list reference the
     * setter received.
     */
    private List<Bean_periodical_journal> journal;
    private List<Bean_periodical_period> period;
    
    
    public List<Bean_periodical_journal> getJournal() {
        return journal;
    }
    public void setJournal(List<Bean_periodical_journal> journal) {
        this.journal = journal;
    }
    public List<Bean_periodical_period> getPeriod() {
        return period;
    }
    public void setPeriod(List<Bean_periodical_period> period) {
        this.period = period;
    }
    
    
    
}
