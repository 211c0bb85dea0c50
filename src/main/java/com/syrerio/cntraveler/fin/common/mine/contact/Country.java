package com.syrerio.cntraveler.fin.common.mine.contact;

/**
 * One row of the country list: the country name and the letter it is listed under ("@" for the
 * rows kept on top, without a section header).
 */
public class Country {

    private String name;
    private String letter;

    public Country(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    @Override
    public String toString() {
        return "Country{" +
                "name='" + name + '\'' +
                ", letter='" + letter + '\'' +
                '}';
    }
}
