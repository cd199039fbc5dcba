/*
 * Checks how the REST model classes come out as XML through JAXB and as JSON through Jackson 1,
 * and how ResourceCollection and Link behave in equals, hashCode and toString. The xml helper
 * marshals with a new JAXBContext built from the given classes. The json helper writes the object
 * and reads it back as a tree, so fields can be checked by name.
 */
package com.ralnoro.commons.rest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.bind.JAXBContext;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class MarshallingTest {

  /**
   * A link shared by several tests; the XML below shows its arguments land in method, rel, uri and
   * href.
   */
  private static final Link SELF = new Link("GET", "self", "/items", "http://h/items");

  private static String xml(Object o, Class<?>... classes) throws Exception {
    StringWriter out = new StringWriter();
    // For a generic class, the element classes must also be passed, or JAXB cannot marshal the
    // items.
    JAXBContext.newInstance(classes).createMarshaller().marshal(o, out);
    return out.toString();
  }

  private static JsonNode json(Object o) throws Exception {
    ObjectMapper mapper = new ObjectMapper();
    return mapper.readTree(mapper.writeValueAsString(o));
  }

  private static void assertContains(String text, String... parts) {
    for (String part : parts) {
      assertTrue(text, text.contains(part));
    }
  }

  @Test
  public void errorMarshals() throws Exception {
    // The null fifth argument is expected to come out in JSON as an empty remediation string.
    Error e = new Error(404, 7, "gone", Arrays.asList("d1"), null, new Links().add(SELF));
    // The expected strings fix the order of the attributes, so output whose attributes come in
    // another order fails even with the same content.
    assertContains(xml(e, Error.class), "<error errorCode=\"7\" httpStatusCode=\"404\">",
        "<details><detail>d1</detail></details>", "<message>gone</message>",
        "<link href=\"http://h/items\" method=\"GET\" rel=\"self\" uri=\"/items\"/>");
    JsonNode json = json(e);
    assertEquals(7, json.get("errorCode").getIntValue());
    assertEquals(404, json.get("httpStatusCode").getIntValue());
    assertEquals("", json.get("remediation").getTextValue());
    assertEquals("http://h/items", json.get("links").get(0).get("href").getTextValue());
  }

  @Test
  public void resourceCollectionMarshals() throws Exception {
    Link item = new Link("GET", "item", "/items/1", "http://h/items/1");
    // Link is passed along with ResourceCollection so the items marshal as link elements; the 10
    // comes back as limit and the 1L as count.
    ResourceCollection<Link> c = new ResourceCollection<Link>(Arrays.asList(item), 0L, 10, 1L,
        new Links().add(SELF), ResourceCollection.accepts("application/json", "application/xml"));
    assertContains(xml(c, ResourceCollection.class, Link.class),
        "accept=\"application/json application/xml\"", "count=\"1\"", "name=\"items\"",
        "<items><link href=\"http://h/items/1\" method=\"GET\" rel=\"item\" uri=\"/items/1\"/></items>",
        "<links><link href=\"http://h/items\" method=\"GET\" rel=\"self\" uri=\"/items\"/></links>");
    JsonNode json = json(c);
    assertEquals("item", json.get("items").get(0).get("rel").getTextValue());
    assertEquals("self", json.get("links").get(0).get("rel").getTextValue());
    // Version 2 is expected even though the constructor is given no version.
    assertEquals(2, json.get("version").getIntValue());
    assertEquals(10, json.get("limit").getIntValue());
    // A link's null type and title are left out.
    JsonNode self = json.get("links").get(0);
    // Only method, rel, uri and href remain, so size 4 confirms that the null fields were dropped.
    assertTrue(self.toString(), self.size() == 4 && !self.has("type") && !self.has("title"));
    // accepts joins its media types with a space, and with none it gives an empty string.
    assertEquals("", ResourceCollection.accepts());
  }

  @Test
  public void resourceCollectionsAreEqualOnlyWithTheSameItemsAndHashAlike() {
    // A null links list and an empty Links are expected to compare equal and hash alike; only the
    // items make the collections differ.
    ResourceCollection<String> a = new ResourceCollection<String>(Arrays.asList("a"), 0L, 10, 1L,
        null, "application/json");
    ResourceCollection<String> same = new ResourceCollection<String>(Arrays.asList("a"), 0L, 10,
        1L, new Links(), "application/json");
    assertEquals(a, same);
    assertEquals(a.hashCode(), same.hashCode());
    assertFalse(a.equals(new ResourceCollection<String>(Arrays.asList("b"), 0L, 10, 1L, null,
        "application/json")));
  }

  @Test
  public void aLinkReadWithOnlyRelAndHrefHashesAndPrints() throws Exception {
    // The unmarshalled link has only rel and href set, so hashCode and toString must work with the
    // other fields null.
    Link read = (Link) JAXBContext.newInstance(Link.class).createUnmarshaller()
        .unmarshal(new StringReader("<link rel=\"self\" href=\"http://h/items\"/>"));
    // HashSet.contains calls both hashCode and equals on the partly filled link.
    assertTrue(new HashSet<Link>(Arrays.asList(read)).contains(read));
    assertContains(read.toString(), "rel=self", "href=http://h/items");
  }

  @Test
  public void linkListsAndCollectionsMarshal() throws Exception {
    // Api is expected to marshal as a resources element with version 1 wrapping its links.
    assertContains(xml(new Api(SELF), Api.class), "<resources version=\"1\"><links><link ");
    assertEquals("/items", json(new Links().add(SELF)).get("links").get(0).get("uri").getTextValue());
    // Collection here is this package's class, not java.util.Collection, which is not imported.
    Collection<String> names = new Collection<String>("names", Arrays.asList("a", "b"));
    assertContains(xml(names, Collection.class), "<collection name=\"names\"><items>");
    assertEquals("[\"a\",\"b\"]", json(names).get("items").toString());
  }
}
