/*
 * Wraps a list of media types as the XML root element mediaTypes, writing each entry as a
 * mediaType element alongside a version attribute that is always 1.
 */
package com.ralnoro.commons.rest.apimeta;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import net.jcip.annotations.Immutable;

@XmlRootElement(name = "mediaTypes")
@Immutable
public class MediaTypes {

  private static final int API_VERSION = 1;

  @NonNull
  private final List<MediaType> mediaTypes;

  public MediaTypes(@NonNull List<MediaType> mediaTypes) {
    this.mediaTypes = mediaTypes;
  }

  /**
   * The no-argument form gives an empty list rather than null; JAXB needs such a constructor to
   * create instances.
   */
  public MediaTypes() {
    this.mediaTypes = Collections.emptyList();
  }

  @XmlElement(name = "mediaType")
  @NonNull
  public List<MediaType> getMediaTypes() {
    return this.mediaTypes;
  }

  @XmlAttribute
  public int getVersion() {
    return API_VERSION;
  }
}
