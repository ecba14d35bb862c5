/*
 * Keeps the map display filters and the chosen line in one object shared by the whole process.
 * Callers obtain it only through getInstance, so a flag set on one screen is what every later
 * reader sees. Nothing resets the flags, so they keep their last values for as long as the class
 * stays loaded.
 */
package com.welletor.mep.model;

/**
 * This class contains the boolean flags about what markers to show in the map
 * and the selected line. It implements the singleton pattern
 */
public class VisualizationParamsModel {
	private static VisualizationParamsModel Instance;
	/**
	 * Every flag starts true, so everything is shown until a setter turns a group off.
	 */
	private boolean isM1 = true;
	private boolean isM2 = true;
	private boolean isM3 = true;
	private boolean isM5 = true;
	private boolean isLift = true;
	private boolean isStairLift = true;
	private boolean isEscalator = true;
	private boolean isToilet = true;
	private boolean allStations = true;
	/**
	 * Starts null and stays null until setLine is called.
	 */
	private String line;
	
	private VisualizationParamsModel(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor keeps other code from making a second one.
	 */
	public static VisualizationParamsModel getInstance(){
		if(Instance==null)
			Instance = new VisualizationParamsModel();
		return Instance;
	}

	public boolean isM1() {
		return isM1;
	}

	public void setM1(boolean isM1) {
		this.isM1 = isM1;
	}

	public boolean isM2() {
		return isM2;
	}

	public void setM2(boolean isM2) {
		this.isM2 = isM2;
	}

	public boolean isM3() {
		return isM3;
	}

	public void setM3(boolean isM3) {
		this.isM3 = isM3;
	}

	public boolean isM5() {
		return isM5;
	}

	public void setM5(boolean isM5) {
		this.isM5 = isM5;
	}

	public boolean isLift() {
		return isLift;
	}

	public void setLift(boolean isLift) {
		this.isLift = isLift;
	}

	public boolean isStairLift() {
		return isStairLift;
	}

	public void setStairLift(boolean isStairLift) {
		this.isStairLift = isStairLift;
	}

	public boolean isEscalator() {
		return isEscalator;
	}

	public void setEscalator(boolean isEscalator) {
		this.isEscalator = isEscalator;
	}

	public boolean isToilet() {
		return isToilet;
	}

	public void setToilet(boolean isToilet) {
		this.isToilet = isToilet;
	}
	
	public boolean isAllStations() {
		return allStations;
	}

	public void setAllStations(boolean allStations) {
		this.allStations = allStations;
	}

	public String getLine() {
		return line;
	}
	
	public void setLine(String line) {
		this.line = line;
	}
	
}
