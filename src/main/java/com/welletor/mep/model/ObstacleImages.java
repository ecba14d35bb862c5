/*
 * Shared holder for three obstacle image path strings and one byte array, reached through
 * getInstance, which creates the object on its first call. The paths are real null references
 * until onInit runs.
 */
package com.welletor.mep.model;

public class ObstacleImages {
    /**
     * Public, so code can read or replace the shared object directly without going through
     * getInstance.
     */
    public static ObstacleImages Instance = null;
    private String obstacleImagePath1;
    private String obstacleImagePath2;
    private String obstacleImagePath3;
    private byte[] imageData;

    public static ObstacleImages getInstance() {
        if (Instance == null) {
            Instance = new ObstacleImages();
        }
        return Instance;
    }

    /**
     * Sets the three paths to the four-letter text "null", not to a null reference, so callers
     * have to compare against that string. It leaves imageData as it was, and it runs only when a
     * caller invokes it.
     */
    public void onInit() {
        obstacleImagePath1 = "null";
        obstacleImagePath2 = "null";
        obstacleImagePath3 = "null";
    }

    public String getObstacleImagePath1() {
        return obstacleImagePath1;
    }

    public void setObstacleImagePath1(String obstacleImagePath1) {
        this.obstacleImagePath1 = obstacleImagePath1;
    }

    public String getObstacleImagePath2() {
        return obstacleImagePath2;
    }

    public void setObstacleImagePath2(String obstacleImagePath2) {
        this.obstacleImagePath2 = obstacleImagePath2;
    }

    public String getObstacleImagePath3() {
        return obstacleImagePath3;
    }

    public void setObstacleImagePath3(String obstacleImagePath3) {
        this.obstacleImagePath3 = obstacleImagePath3;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
