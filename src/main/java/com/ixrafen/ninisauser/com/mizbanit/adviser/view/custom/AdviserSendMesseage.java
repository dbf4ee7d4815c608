/*
 * Holds two boolean flags, a sent flag and an expired flag; both default to false unless set
 * through the constructor or the setters.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

public class AdviserSendMesseage {

    public boolean send, isExpired;

    public AdviserSendMesseage(boolean send) {
        this.send = send;
    }

    public AdviserSendMesseage() {
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
