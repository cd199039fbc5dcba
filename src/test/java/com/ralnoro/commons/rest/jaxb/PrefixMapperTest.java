/*
 * Tests PrefixMapper, which takes "prefix|namespace" strings, by marshalling an element in a
 * namespace through JAXB and checking that the element carries the configured prefix.
 */
package com.ralnoro.commons.rest.jaxb;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class PrefixMapperTest {

  @XmlRootElement(name = "thing", namespace = "urn:example:things")
  public static class Thing {
  }

  @Test
  public void marshallerUsesTheConfiguredPrefix() throws Exception {
    PrefixMapper mapper = new PrefixMapper();
    mapper.setMappings(new String[] {"ex|urn:example:things"});
    Marshaller marshaller = JAXBContext.newInstance(Thing.class).createMarshaller();
    // This property name belongs to the JAXB reference implementation; a marshaller from another
    // provider would throw on it.
    marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", mapper);
    StringWriter out = new StringWriter();
    marshaller.marshal(new Thing(), out);
    assertTrue(out.toString(), out.toString().contains("<ex:thing xmlns:ex=\"urn:example:things\""));
  }

  @Test(expected = IllegalArgumentException.class)
  public void mappingWithoutBarIsRejected() {
    // An entry without a '|' is expected to be refused when it is set, not when it is used.
    new PrefixMapper().setMappings(new String[] {"urn:example:things"});
  }
}
