/*
 * Serializable holder for two lists of HistoryCase, one under historyevaluate and one under
 * historycustomize, with plain getters and setters.
 */
package com.example.taozhiyuan.write.bean.mycase;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCaseDataBean implements Serializable{
    /**
     * Both lists share the HistoryCase element type, so one item class serves both kinds of
     * history.
     */
    private ArrayList<HistoryCase> historyevaluate;
    private ArrayList<HistoryCase> historycustomize;

    public ArrayList<HistoryCase> getHistorycustomize() {
        return historycustomize;
    }

    public void setHistorycustomize(ArrayList<HistoryCase> historycustomize) {
        this.historycustomize = historycustomize;
    }

    public ArrayList<HistoryCase> getHistoryevaluate() {
        return historyevaluate;
    }

    public void setHistoryevaluate(ArrayList<HistoryCase> historyevaluate) {
        this.historyevaluate = historyevaluate;
    }
}
