/*
 * Lazily created singleton holding a fixed MapQuest API key string, which is set once in the
 * private constructor and read through getMAP_QUEST_API.
 */
package com.welletor.mep.extra;

public class MapQuestAPI {

    public static MapQuestAPI Instance;
    private final String MAP_QUEST_API;


    private MapQuestAPI() {
        MAP_QUEST_API = "YOUR_MAPQUEST_API_KEY";
    }

    public static MapQuestAPI getInstance(){
        if (Instance == null) {
            Instance = new MapQuestAPI();
        }
        return Instance;
    }

    public String getMAP_QUEST_API() {
        return MAP_QUEST_API;
    }
}
