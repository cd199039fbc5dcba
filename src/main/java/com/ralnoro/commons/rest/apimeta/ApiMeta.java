package com.ralnoro.commons.rest.apimeta;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;

/**
 * Provides access to the apiMeta.config file that identifies REST resources, document links, media
 * types, versions and doc.
 */
@XmlRootElement(name = "apiMeta")
public class ApiMeta {

  private static final String API_META_CONFIG = "/apiMeta.config";

  private static final Logger logger = Logger.getLogger(ApiMeta.class);

  private Properties properties;

  /**
   * Fixed at 1 and reported by getVersion; separate from the "version" property read by
   * getApiVersion.
   */
  private static int API_VERSION = 1;

  /**
   * Returns an {@link ApiMeta} instance.
   *
   * @throws IOException if apiMeta.config isn't found.
   */
  @NonNull
  public static ApiMeta getInstance() throws IOException {
    // getResourceAsStream returns null when the file is absent; Properties.load then throws
    // NullPointerException, which is turned into an IOException below.
    try (final InputStream is = ApiMeta.class.getResourceAsStream(API_META_CONFIG)) {
      final Properties properties = new Properties();
      properties.load(is);
      return apiMetaFrom(properties);
    } catch (NullPointerException e) {
      // is is null
      logger.error(API_META_CONFIG);
      throw new IOException(API_META_CONFIG + " not found");
    } catch (IOException e) {
      logger.error(e);
      // The original IOException is rethrown after logging so callers still see the cause.
      throw e;
    }
  }

  @NonNull
  public static ApiMeta apiMetaFrom(Properties properties) throws IOException {
    // No copy is made: later changes to the given Properties show through this instance.
    ApiMeta apimeta = new ApiMeta();
    apimeta.properties = properties;
    return apimeta;
  }

  /**
   * Returns the list of REST resources in this project, e.g.,
   * <p>Reading an ApiMeta instance...</p>
   * <pre><code> {@literal @}XmlElementWrapper(name = "resources")
   {@literal @}XmlElement(name = "resource")
   {@literal @}NonNull public List<String> getResources() {
   return keyToList("resources");
   }
   </code></pre>
   * Produces:
   * <pre><code>&lt;resources&gt;
   *          &lt;resource&gt;attrs&lt;/resource&gt;
   *          &lt;resource&gt;attrss&lt;/resource&gt;
   *      &lt;/resources&gt;
   * </code></pre>
   */
  @XmlElementWrapper(name = "resources")
  @XmlElement(name = "resource")
  @NonNull
  public List<String> getResources() {
    return keyToList("resources");
  }

  /**
   * The list of media type names identified in the apiMeta.config file, e.g.,
   * <pre><code> {@literal @}XmlElementWrapper(name = "mediaTypeNames")
   {@literal @}XmlElement(name = "mediaTypeName")
   {@literal @}NonNull public List<String> getMediaTypeNames() {
   return keyToList("mediaTypes");
   }
   </code></pre>
   * Would result in:
   * <pre><code>&lt;mediaTypeNames&gt;
   *  &lt;!&ndash; com.ralnoro.foo.baz.TestResource.class &ndash;&gt;
   *  &lt;mediaTypeName&gt;application/vnd.sas.foo&lt;/mediaTypeName&gt;
   *  &lt;mediaTypeName&gt;application/vnd.sas.foo.bar&lt;/mediaTypeName&gt;
   *  ..
   *  &lt;mediaTypeName&gt;application/vnd.sas.foo.something&lt;/mediaTypeName&gt;
   * &lt;/mediaTypeNames&gt;
   * </code></pre>
   * where each media type name is unique.
   */
  @XmlElementWrapper(name = "mediaTypeNames")
  @XmlElement(name = "mediaTypeName")
  @NonNull
  public List<String> getMediaTypeNames() {
    return keyToList("mediaTypes");
  }

  @XmlAttribute
  public int getVersion() {
    return API_VERSION;
  }

  /**
   * Returns the current API version's value.  Emits a logger error message and returns 0 if the
   * value is absent or not an int.
   *
   * @return the current API version's value.
   */
  @XmlAttribute
  public int getApiVersion() {
    final String vs = get("version");
    int v = 0;
    try {
      // A null vs makes Integer.valueOf throw NumberFormatException rather than
      // NullPointerException, so an absent "version" is reported by the second catch as not an
      // integer. Either way 0 is returned.
      v = Integer.valueOf(vs);
    } catch (NullPointerException npe) {
      missingProperty("version");
    } catch (NumberFormatException n) {
      logger.error(String.format("The version value in in apiMeta.config"
          + ", '%s', is not an integer value.", vs)
      );
    }
    return v;
  }

  public String get(@NonNull String name) {
    return properties.getProperty(name);
  }

  /**
   * Returns the list of available media types.  This list is the cross product of all
   * {@link #getMediaTypeNames media type names} and their versions.
   *
   * @return the listed of available media types.
   * @see MediaType More documentation about the different attributes that comprise a MediaType
   * instance.
   */
  @XmlElementWrapper(name = "mediaTypes")
  @XmlElement(name = "mediaType")
  public List<MediaType> getMediaTypes() {
    final List<String> mts = getMediaTypeNames();
    List<MediaType> mtl = new ArrayList<MediaType>();
    for (String mt : mts) {
      // Each name needs a "<name>.versions" property; names without one are skipped silently and
      // yield no MediaType.
      final String versions = get(mt + ".versions");
      if (versions != null) {
        // For example "1, 2.deprecated" gives versions 1 and 2, the second deprecated. A version
        // that isn't an int throws NumberFormatException from the MediaType constructor, failing
        // the whole list.
        String[] vs = versions.split(",");
        for (String version : vs) {
          final MediaType t = new MediaType(this, mt, version.trim());
          mtl.add(t);
        }
      }
    }
    return mtl;
  }

  @NonNull
  private List<String> keyToList(@NonNull final String key) {
    try {
      final String value = get(key);
      ArrayList<String> rs = new ArrayList<String>();
      // An absent key throws NullPointerException here, caught below as a missing property. An
      // empty value gives a one-element list holding "", not an empty list.
      for (String val : value.split(",")) {
        rs.add(val.trim());
      }
      return rs;
    } catch (NullPointerException npe) {
      missingProperty(key);
      // The empty list is immutable, so callers must not add to it.
      return Collections.emptyList();
    }
  }

  private static void missingProperty(@NonNull final String key) {
    logger.error(String.format("%s is missing the expected property, '%s'",
        API_META_CONFIG,
        key
    ));
  }

  /**
   * Returns the map from {@link #getResources()} to {@link #resourceDocUrl(String)} for
   * each resource.  Resources that do not have a {@code resource.docUrl} property specified in the
   * project's apiMeta.config file
   * are  not included.
   */
  @NonNull
  public Map<String, String> resourceDocs() {
    return listToMap(getResources(), "docUrl");
  }

  public String resourceDocUrl(@NonNull final String resource) {
    return get(resource + ".docUrl");
  }

  private Map<String, String> listToMap(
      @NonNull final List<String> keys,
      @NonNull final String subKey
  ) {
    // Sized to the key count, since at most one entry is added per key.
    final HashMap<String, String> map = new HashMap<String, String>(keys.size());
    for (String k : keys) {
      // For example resource "foo" and subKey "docUrl" read "foo.docUrl".
      final String compositeKey = k + "." + subKey;
      final String val = get(compositeKey);
      if (val != null) {
        // Duplicate keys collapse to one entry; only keys whose property exists are mapped.
        map.put(k, val);
      }
    }
    return map;
  }

  public Properties properties() {
    return properties;
  }

  /**
   * The properties as a plain HTML page: a table of names and values, sorted by name.
   */
  @Override
  public String toString() {
    final StringBuilder html = new StringBuilder(
        "<html><body><table>\n<tr><th>Name</th><th>Value</th></tr>\n");
    for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
      html.append("<tr><td>").append(HtmlUtils.htmlEscape(name))
          .append("</td><td>").append(HtmlUtils.htmlEscape(get(name))).append("</td></tr>\n");
    }
    return html.append("</table></body></html>\n").toString();
  }
}
