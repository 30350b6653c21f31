/*
 * Builds a list of 34 GameModel entries, each pointing at one drawable from w1 to w34 in ascending
 * order, so the entry at list index i always refers to drawable w(i+1).
 */
package com.privivik.supercarcoloring.bussiness;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

public class DataBussiness {
    /**
     * Each call allocates a new list and new models. A caller can therefore reorder or change its
     * copy without affecting what any other caller receives. Only setRes is called, so every other
     * GameModel field keeps whatever the constructor gives it.
     */
    public static ArrayList<GameModel> getWall() {
        ArrayList<GameModel> models = new ArrayList<>();
        GameModel model = new GameModel();
        // Index 0 is w1. The numeric suffix is always one more than the position in the list.
        model.setRes(R.drawable.w1);
        models.add(model);

        GameModel model1 = new GameModel();
        model1.setRes(R.drawable.w2);
        models.add(model1);

        GameModel model2 = new GameModel();
        model2.setRes(R.drawable.w3);
        models.add(model2);

        GameModel model3 = new GameModel();
        model3.setRes(R.drawable.w4);
        models.add(model3);

        GameModel model4 = new GameModel();
        model4.setRes(R.drawable.w5);
        models.add(model4);

        GameModel model5 = new GameModel();
        model5.setRes(R.drawable.w6);
        models.add(model5);

        GameModel model6 = new GameModel();
        model6.setRes(R.drawable.w7);
        models.add(model6);

        GameModel model7 = new GameModel();
        model7.setRes(R.drawable.w8);
        models.add(model7);

        GameModel model8 = new GameModel();
        model8.setRes(R.drawable.w9);
        models.add(model8);

        GameModel model9 = new GameModel();
        model9.setRes(R.drawable.w10);
        models.add(model9);

        // Position 10 holds w11. For example, a caller that reads get(10).getRes() gets
        // R.drawable.w11.
        GameModel model10 = new GameModel();
        model10.setRes(R.drawable.w11);
        models.add(model10);

        GameModel model11 = new GameModel();
        model11.setRes(R.drawable.w12);
        models.add(model11);

        GameModel model12 = new GameModel();
        model12.setRes(R.drawable.w13);
        models.add(model12);

        GameModel model13 = new GameModel();
        model13.setRes(R.drawable.w14);
        models.add(model13);

        GameModel model14 = new GameModel();
        model14.setRes(R.drawable.w15);
        models.add(model14);

        GameModel model15 = new GameModel();
        model15.setRes(R.drawable.w16);
        models.add(model15);

        GameModel model16 = new GameModel();
        model16.setRes(R.drawable.w17);
        models.add(model16);

        GameModel model17 = new GameModel();
        model17.setRes(R.drawable.w18);
        models.add(model17);

        GameModel model18 = new GameModel();
        model18.setRes(R.drawable.w19);
        models.add(model18);

        GameModel model19 = new GameModel();
        model19.setRes(R.drawable.w20);
        models.add(model19);

        // Position 20 holds w21. The resource numbering continues without gaps or repeats through
        // the rest of the list.
        GameModel model20 = new GameModel();
        model20.setRes(R.drawable.w21);
        models.add(model20);

        GameModel model21 = new GameModel();
        model21.setRes(R.drawable.w22);
        models.add(model21);

        GameModel model22 = new GameModel();
        model22.setRes(R.drawable.w23);
        models.add(model22);

        GameModel model23 = new GameModel();
        model23.setRes(R.drawable.w24);
        models.add(model23);

        GameModel model24 = new GameModel();
        model24.setRes(R.drawable.w25);
        models.add(model24);

        GameModel model25 = new GameModel();
        model25.setRes(R.drawable.w26);
        models.add(model25);

        GameModel model26 = new GameModel();
        model26.setRes(R.drawable.w27);
        models.add(model26);

        GameModel model27 = new GameModel();
        model27.setRes(R.drawable.w28);
        models.add(model27);

        GameModel model28 = new GameModel();
        model28.setRes(R.drawable.w29);
        models.add(model28);

        GameModel model29 = new GameModel();
        model29.setRes(R.drawable.w30);
        models.add(model29);

        GameModel model30 = new GameModel();
        model30.setRes(R.drawable.w31);
        models.add(model30);

        GameModel model31 = new GameModel();
        model31.setRes(R.drawable.w32);
        models.add(model31);

        GameModel model32 = new GameModel();
        model32.setRes(R.drawable.w33);
        models.add(model32);

        // The last entry, at index 33, is w34. A new drawable has to be appended here, before the
        // return, so that the existing index-to-drawable pairs do not shift. The list size then
        // grows by one for any caller that iterates it or reads it by index.
        GameModel model33 = new GameModel();
        model33.setRes(R.drawable.w34);
        models.add(model33);

        // The list always has exactly 34 entries, none of them duplicates, and it is never empty
        // or null.
        return models;
    }
}
