package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * Where a signature goes: a page given as a String and coordinates that may be null.
 */
public class SignPosition {

    private String posPage;
    private Float posX;
    private Float posY;

    public String getPosPage() {
        return posPage;
    }

    public void setPosPage(String posPage) {
        this.posPage = posPage;
    }

    public Float getPosX() {
        return posX;
    }

    public void setPosX(Float posX) {
        this.posX = posX;
    }

    public Float getPosY() {
        return posY;
    }

    public void setPosY(Float posY) {
        this.posY = posY;
    }
}
