package com.ralnoro.commons.rest.apimeta;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import net.jcip.annotations.Immutable;

/**
 * Represents the elements of the apiMeta.config file that pertain to a vendor media type: its
 * name, its version and whether that version is deprecated.  A version entry ending in
 * {@value #DEPRECATED_SUFFIX} marks a deprecated version.
 */
@XmlRootElement(name = "mediaType")
@Immutable
public class MediaType {

  public static final String DEPRECATED_SUFFIX = ".deprecated";

  /**
   * Null when built by the no-arg constructor, in which case getDocUrl throws
   * NullPointerException.
   */
  private final ApiMeta apiMeta;
  private final String name;
  private final int version;
  private final boolean deprecated;

  public MediaType() {
    this(null, null, null);
  }

  public MediaType(ApiMeta apiMeta, String name, String version) {
    this.apiMeta = apiMeta;
    this.name = name;
    if (version == null) {
      // A null version defaults to 1, not deprecated.
      this.version = 1;
      this.deprecated = false;
    } else {
      version = version.trim();
      this.deprecated = version.endsWith(DEPRECATED_SUFFIX);
      if (this.deprecated) {
        // For example "3.deprecated" becomes "3" and deprecated is true. Anything left that isn't
        // an int throws NumberFormatException.
        version = version.substring(0, version.length() - DEPRECATED_SUFFIX.length());
      }
      this.version = Integer.valueOf(version);
    }
  }

  @XmlAttribute
  public String getName() {
    return this.name;
  }

  @XmlAttribute
  public int getVersion() {
    return this.version;
  }

  @XmlAttribute
  public boolean isDeprecated() {
    return this.deprecated;
  }

  /**
   * Return the '&lt;name&gt;.&lt;version&gt;.docUrl' value from the apiMeta.config file.
   */
  @XmlAttribute
  public String getDocUrl() {
    // For example name "application/vnd.sas.foo" version 2 reads
    // "application/vnd.sas.foo.2.docUrl".
    return this.apiMeta.get(getName() + "." + getVersion() + ".docUrl");
  }

  @Override
  public String toString() {
    return String.format("[%s, version=%d, deprecated=%b]",
        getName(), getVersion(), isDeprecated());
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    // Exact class match, so subclasses never compare equal. A null name here throws
    // NullPointerException.
    if (other.getClass() == MediaType.class) {
      MediaType m = (MediaType) other;
      return (m.getName().equals(this.getName())
          && m.getVersion() == this.getVersion()
          && m.isDeprecated() == this.isDeprecated()
      );
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getName(), getVersion(), isDeprecated());
  }
}
