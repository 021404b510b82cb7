package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Credit that a request for police costs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CreditCost {
    private int cost;

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
