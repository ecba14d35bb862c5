/*
 * Builds REST endpoint addresses from a host URL, port and namespace. The system properties
 * mep.service.url and mep.service.port override the default host and port.
 */
package com.welletor.mep.utility;

public class ServiceConfig {

  private static ServiceConfig Instance = null;

  private ServiceConfig(){}

  public static ServiceConfig getInstance(){
    if(Instance==null) Instance = new ServiceConfig();
    return Instance;
  }

  /**
   * With the default port, getAddress("Login") ends in ":8080/MEPService/rest/Login/", trailing
   * slash included.
   */
  public String getAddress(String servName){
      return String.format("%s:%d/%s/rest/%s/",
            URL,
            Port,
            Namespace,
            servName);
  }

  private String URL = System.getProperty("mep.service.url", "http://203.0.113.10");
  private int Port = Integer.getInteger("mep.service.port", 8080);
  private String Namespace = "MEPService";
}
