/*
 * Shares one replaceable list of POIs through getInstance. onInit puts in a new empty list, so
 * lists obtained earlier from getPoIs keep their old contents.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

public class POIsArray {
	//POIsArray good to handle POIs array
    private ArrayList<POIs> poIs = new ArrayList<POIs>();
    private static POIsArray Instance;

    private POIsArray(){

    }

    public static POIsArray  getInstance(){
        if (Instance == null){
            Instance= new POIsArray();
            return Instance;
        }
        else{
            return Instance;
        }
    }


    public void onInit() {

        poIs = new ArrayList<POIs>();

    }

    public ArrayList<POIs> getPoIs() {
        return poIs;
    }

    public void setPoIs(ArrayList<POIs> poIs) {
        this.poIs = poIs;
    }

}
