/*
 * A plain holder for the service on sale. Gson fills id, name, amount and intro, and the purchase
 * screen reads them to show the offer and build the pay request.
 */
package com.ixririo.ownerclient.profile.ownervip.model;

import com.google.gson.Gson;

/**
 * The VIP service on sale (vip/initPayVip), the payload of Data: its id is the relatedId of the
 * payment, amount the price to pay.
 */
public class BuyServiceData {

    /**
     * A primitive, so a missing id reads as 0.
     */
    private long id;
    private String name;
    /**
     * Text, so the price goes into the pay request exactly as the server sent it, with no parsing
     * or reformatting.
     */
    private String amount;
    private String intro;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
