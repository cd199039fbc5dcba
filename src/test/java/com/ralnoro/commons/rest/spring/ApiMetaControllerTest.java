/*
 * Each test drives the controller through MockMvc over the loaded web application context and
 * checks the XML, JSON, plain text and HTML forms of the endpoints. The runner loads the context
 * and shares it across this class's tests, and setUp builds a fresh MockMvc before each one. has
 * matches a substring of the body, and json asks for JSON, requires 200 and parses the body into a
 * Jackson 1 tree.
 */
package com.ralnoro.commons.rest.spring;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.ralnoro.commons.rest.links.BaseUrlConfiguration;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The /apiMeta requests, through the example web app's own Spring config and apiMeta.config.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:apiMeta-servlet.xml")
public class ApiMetaControllerTest {

  /**
   * An absolute request URL with its own scheme, host, port and /ctx context path, so the tests
   * can check that links are built from the request's origin.
   */
  private static final String BASE = "https://api.test:8443/ctx/apiMeta";

  @Autowired
  private WebApplicationContext context;

  private MockMvc mvc;

  private static ResultMatcher has(String part) {
    return content().string(containsString(part));
  }

  private JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
    return new ObjectMapper().readTree(mvc.perform(request.accept("application/json"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
  }

  @Before
  public void setUp() {
    // webAppContextSetup uses the controllers and message converters defined in the loaded
    // context.
    mvc = MockMvcBuilders.webAppContextSetup(context).build();
  }

  @Test
  public void apiMetaAsXmlAndJson() throws Exception {
    // XPath positions start at 1, so resource[2] and mediaType[3] mean the second and third
    // entries.
    mvc.perform(get("/apiMeta").accept("application/xml"))
        .andExpect(status().isOk())
        .andExpect(xpath("/apiMeta/@apiVersion").string("3"))
        .andExpect(xpath("/apiMeta/@version").string("1"))
        .andExpect(xpath("/apiMeta/resources/resource[2]").string("orders"))
        .andExpect(xpath("/apiMeta/mediaTypes/mediaType[2]/@version").string("2"))
        .andExpect(xpath("/apiMeta/mediaTypes/mediaType[2]/@docUrl")
            .string("http://127.0.0.1:8080/doc/item-2.html"))
        .andExpect(xpath("/apiMeta/mediaTypes/mediaType[3]/@deprecated").string("true"));
    JsonNode apiMeta = json(get("/apiMeta"));
    assertEquals("[\"items\",\"orders\"]", apiMeta.get("resources").toString());
    assertEquals(1, apiMeta.get("version").getIntValue());
    assertEquals(3, apiMeta.get("apiVersion").getIntValue());
    // JSON arrays start at 0, so get(2) is the same third media type that the XPath above found as
    // deprecated.
    JsonNode order = apiMeta.get("mediaTypes").get(2);
    assertEquals("application/vnd.example.order", order.get("name").getTextValue());
    assertEquals(2, order.get("version").getIntValue());
    assertTrue(order.get("deprecated").getBooleanValue());
  }

  @Test
  public void versionsAndMediaTypes() throws Exception {
    // Each media type maps to its version, with a deprecated one marked by a ".deprecated" suffix,
    // and the API version sits under "version". The keys come out sorted because Properties keeps
    // a TreeMap.
    mvc.perform(get("/apiMeta/versions").accept("application/json"))
        .andExpect(has("{\"properties\":{\"application/vnd.example.item\":\"2\","
            + "\"application/vnd.example.order\":\"2.deprecated\",\"version\":\"3\"}}"));
    // JAXB writes the map as entry elements, each holding key and value elements.
    mvc.perform(get("/apiMeta/versions").accept("application/xml"))
        .andExpect(xpath("/properties/properties/entry[key='version']/value").string("3"));
    // XPath count() yields a number, so it is compared with 3.0.
    mvc.perform(get("/apiMeta/mediaTypes").accept("application/xml"))
        .andExpect(xpath("count(/mediaTypes/mediaType)").number(3.0));
  }

  @Test
  public void propertiesOneByOneAndAll() throws Exception {
    mvc.perform(get("/apiMeta/version").accept("text/plain")).andExpect(content().string("3"));
    mvc.perform(get("/apiMeta/properties/items.docUrl").accept("text/plain"))
        .andExpect(content().string("http://127.0.0.1:8080/doc/items.html"));
    // A list-valued property fetched by name comes back as one value joined with ", ".
    mvc.perform(get("/apiMeta/properties/resources").accept("application/json"))
        .andExpect(content().string("{\"properties\":{\"resources\":\"items, orders\"}}"));
    // An unknown property is expected to be 404 in both JSON and plain text.
    mvc.perform(get("/apiMeta/properties/nothing").accept("application/json"))
        .andExpect(status().isNotFound());
    mvc.perform(get("/apiMeta/properties/nothing").accept("text/plain"))
        .andExpect(status().isNotFound());
    // The HTML form is a table row per property, showing the doc URL relative, as configured.
    mvc.perform(get("/apiMeta/properties").accept("text/html"))
        .andExpect(content().contentType("text/html"))
        .andExpect(has("<tr><td>orders.docUrl</td><td>doc/orders.html</td></tr>"));
  }

  @Test
  public void linksAreAbsolute() throws Exception {
    // Link 1 is the second link. Its href is expected to be absolute, built from the request's
    // scheme, host, port and context path, while uri stays relative to the context.
    JsonNode orders = json(get(BASE + "/resources").contextPath("/ctx")).get("links").get(1);
    assertEquals("https://api.test:8443/ctx/orders", orders.get("href").getTextValue());
    assertEquals("/orders", orders.get("uri").getTextValue());
    // A doc URL that is already absolute is kept, and a relative one is resolved against the
    // request's base and context path.
    mvc.perform(get(BASE + "/doc").contextPath("/ctx").accept("application/xml"))
        .andExpect(xpath("//link[@rel='items']/@href").string("http://127.0.0.1:8080/doc/items.html"))
        .andExpect(xpath("//link[@rel='orders']/@href")
            .string("https://api.test:8443/ctx/doc/orders.html"));
  }

  @Test
  public void baseUrlFormatIsApplied() throws Exception {
    // The bean is a singleton in the shared context, so this change would reach other tests unless
    // the finally block resets it.
    BaseUrlConfiguration baseUrl = context.getBean(BaseUrlConfiguration.class);
    baseUrl.setBaseUrlFormat("%s://%s:%s/gateway%s");
    try {
      // The four %s are filled with the scheme http, the host, port 80 (MockMvc's default when the
      // URL gives none) and /ctx, and then /items is appended.
      assertEquals("http://api.test:80/gateway/ctx/items",
          json(get("http://api.test/ctx/apiMeta/resources").contextPath("/ctx"))
              .get("links").get(0).get("href").getTextValue());
    } finally {
      baseUrl.setBaseUrlFormat(null);
    }
  }
}
