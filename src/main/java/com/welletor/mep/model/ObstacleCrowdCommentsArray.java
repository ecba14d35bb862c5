/*
 * Keeps one shared ObstacleCrowdComment reference behind a lazily created singleton. The reference
 * is null until setCrowdComments is called, and each call replaces the previous value.
 */
package com.welletor.mep.model;

public class ObstacleCrowdCommentsArray {
    private ObstacleCrowdComment crowdComments;
    private static ObstacleCrowdCommentsArray Instance = null;

    private ObstacleCrowdCommentsArray() {
    }

    public static ObstacleCrowdCommentsArray getInstance() {
        if (Instance == null) {
            Instance = new ObstacleCrowdCommentsArray();
        }
        return Instance;
    }

    public ObstacleCrowdComment getCrowdComments() {
        return crowdComments;
    }

    public void setCrowdComments(ObstacleCrowdComment crowdComments) {
        this.crowdComments = crowdComments;
    }
}
