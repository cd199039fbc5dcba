package com.ralnoro.commons.rest.util;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Name/value pairs, sorted by name, as the body of a response in XML or JSON.
 */
@XmlRootElement(name = "properties")
public class Properties {

  /**
   * A TreeMap keeps names sorted, so the output order is stable, e.g. "version" comes after the
   * media type names. A null name throws NullPointerException.
   */
  private final Map<String, String> properties = new TreeMap<String, String>();

  /**
   * Used for XML binding.
   */
  Properties() {
  }

  public Properties(String name, String value) {
    put(name, value);
  }

  public Properties(java.util.Properties properties) {
    // stringPropertyNames also includes the names from the defaults, and only entries whose key
    // and value are Strings.
    for (String name : properties.stringPropertyNames()) {
      put(name, properties.getProperty(name));
    }
  }

  public void put(String name, String value) {
    properties.put(name, value);
  }

  @XmlElement
  public Map<String, String> getProperties() {
    return properties;
  }
}
