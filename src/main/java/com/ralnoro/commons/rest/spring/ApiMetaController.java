/*
 * Serves read-only API metadata over HTTP under /apiMeta, drawing every answer from the ApiMeta
 * instance fetched per request. Each handler logs an IOException from that fetch and answers with
 * an empty 404. Handlers that share a path, such as /version and /properties, are told apart by
 * their produces type, so the request's Accept header chooses text, HTML, or XML/JSON.
 * Single-property lookups go through getPropertyText or getProperty. The /resources and /doc
 * endpoints return Links; their relative links take their href from the per-thread base URL in
 * ApplicationBaseUrl.
 */
package com.ralnoro.commons.rest.spring;

import com.ralnoro.commons.rest.apimeta.ApiMeta;
import com.ralnoro.commons.rest.apimeta.MediaType;
import com.ralnoro.commons.rest.apimeta.MediaTypes;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.Properties;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/apiMeta")
@Controller
public class ApiMetaController {

    private static final Logger logger = Logger.getLogger(ApiMetaController.class);

    @RequestMapping(value = "", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<ApiMeta> getApiMeta() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            return new ResponseEntity<ApiMeta>(apiMeta, HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<ApiMeta>(HttpStatus.NOT_FOUND);
        }
    }

    @RequestMapping(value = "/versions", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Properties> getVersions() {
        // props stays null only if getInstance throws, and that path returns 404 before props is
        // used.
        Properties props = null;
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            String version = apiMeta.get("version");
            props = new Properties("version", version);
            // Adds one entry per media type, mapping its name to its version number. A deprecated
            // type gets DEPRECATED_SUFFIX appended, e.g. version 2 becomes "2" followed by that
            // suffix.
            for (MediaType mt : apiMeta.getMediaTypes()) {
                version = Integer.toString(mt.getVersion());
                if (mt.isDeprecated()) {
                    props.put(mt.getName(), version + MediaType.DEPRECATED_SUFFIX);
                } else {
                    props.put(mt.getName(), version);
                }
            }
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<Properties>(HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<Properties>(props , HttpStatus.OK);
    }

    @RequestMapping(value = "/mediaTypes", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<MediaTypes> getMediaTypes() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            final List<MediaType> mediaTypeList = apiMeta.getMediaTypes();
            final MediaTypes mediaTypes = new MediaTypes(mediaTypeList);
            return new ResponseEntity<MediaTypes>(mediaTypes, HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<MediaTypes>(HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Shares its path with getVersionAsXMLorJSON. Spring selects this handler when the client
     * accepts text/plain, and it answers with the bare version string.
     */
    @RequestMapping(value = "/version", method = RequestMethod.GET, produces = "text/plain")
    public @ResponseBody ResponseEntity<String> getVersionAsText() {
        return getPropertyText("version");
    }

    @RequestMapping(value = "/version", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Properties> getVersionAsXMLorJSON() {
        return getProperty("version");
    }

    /**
     * A property that ApiMeta returns as null yields 404. Otherwise the single name/value pair is
     * wrapped in a Properties object for XML or JSON output.
     */
    private ResponseEntity<Properties> getProperty(String propertyName) {
        try {
            ApiMeta apiMeta = ApiMeta.getInstance();
            String val = apiMeta.get(propertyName);
            if (val != null) {
                Properties map = new Properties(propertyName, val);
                return new ResponseEntity<Properties>(map, HttpStatus.OK);
            }
        } catch (NullPointerException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
        return new ResponseEntity<Properties>(HttpStatus.NOT_FOUND);
    }

    @RequestMapping(value = "/properties", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Properties> getPropertiesAsXmlOrJson() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            return new ResponseEntity<Properties>(new Properties(apiMeta.properties()), HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<Properties>(HttpStatus.NOT_FOUND);
        }
    }

    @RequestMapping(value = "/properties", method = RequestMethod.GET, produces = "text/html")
    public @ResponseBody ResponseEntity<String> getPropertiesAsHtml() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            final String propsAsHTML = apiMeta.toString();
            // Sends ApiMeta's toString output with the shared read-only text/html Content-Type
            // header.
            return new ResponseEntity<String>(propsAsHTML, Constants.TEXT_HTML_HEADER, HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<String>(HttpStatus.NOT_FOUND);
        }
    }

    @RequestMapping(value = "/properties/{propertyName}", method = RequestMethod.GET,
            produces = {"application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Properties> getPropertyAsXmlOrJson(@PathVariable("propertyName") String propertyName) {
        return getProperty(propertyName);
    }

    @RequestMapping(value = "/properties/{propertyName}", method = RequestMethod.GET,
            produces = "text/plain")
    public @ResponseBody ResponseEntity<String> getPropertyTextPlain(@PathVariable("propertyName") String propertyName) {
        return getPropertyText(propertyName);
    }


    /**
     * Missing property gives 404; any other value is sent as it is.
     */
    private ResponseEntity<String> getPropertyText(String propertyName) {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            final String value = apiMeta.get(propertyName);
            if (value != null) {
                return new ResponseEntity<String>(value, HttpStatus.OK);
            }
        } catch (IOException e) {
            logger.error(e);
        }
        return new ResponseEntity<String>(HttpStatus.NOT_FOUND);
    }

    @RequestMapping(value = "/resources", method = RequestMethod.GET,
            produces = {Constants.COLLECTION_XML_VALUE, Constants.COLLECTION_JSON_VALUE,
                        "application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Links> getResources() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            final Links links = new Links();
            for (String resource : apiMeta.getResources()) {
                final String uri = '/' + resource;
                links.add(new Link("GET", resource, uri));
            }
            return new ResponseEntity<Links>(links, HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<Links>(HttpStatus.NOT_FOUND);
        }
    }

    @RequestMapping(value = "/doc", method = RequestMethod.GET,
            produces = {Constants.COLLECTION_XML_VALUE, Constants.COLLECTION_JSON_VALUE,
                        "application/xml", "application/json"})
    public @ResponseBody ResponseEntity<Links> getDocCollection() {
        try {
            final ApiMeta apiMeta = ApiMeta.getInstance();
            final Links links = new Links();
            final Map<String, String> doc = apiMeta.resourceDocs();
            // Each documentation entry becomes one link whose rel is the resource name and whose
            // location comes from the map value.
            for (Map.Entry<String, String> e : doc.entrySet()) {
                final String resource = e.getKey();
                String docLoc = e.getValue();
                Link link = null;
                try {
                    URL url = new URL(docLoc);
                    if (url.getProtocol() == null) {
                        link = new Link("GET", resource, url.getPath());
                    } else {
                        link = new Link("GET", resource, url.getPath(), docLoc);
                    }
                } catch (MalformedURLException malformed) {
                    // A relative location does not parse as a URL, so it gets a leading '/' before
                    // the three-argument Link constructor, which rejects a uri without one. It is
                    // then joined to the thread's base URL, e.g. "doc/orders.html" becomes uri
                    // "/doc/orders.html".
                    if (!docLoc.startsWith("/")) {
                        docLoc = '/' + docLoc;
                    }
                    link = new Link("GET", resource, docLoc);
                }
                links.add(link);
            }
            return new ResponseEntity<Links>(links, HttpStatus.OK);
        } catch (IOException e) {
            logger.error(e);
            return new ResponseEntity<Links>(HttpStatus.NOT_FOUND);
        }
    }
}
