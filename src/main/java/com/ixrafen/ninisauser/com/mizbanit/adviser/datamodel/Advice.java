package com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel;

/**
 * One advice with the adviser who gives it.
 */
public class Advice {
    private int id;
    /**
     * Held by reference; setAdviser does not copy it.
     */
    private Adviser adviser;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdviser(Adviser adviser) {
        this.adviser = adviser;
    }
}
