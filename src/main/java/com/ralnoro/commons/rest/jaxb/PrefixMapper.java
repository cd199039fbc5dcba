/*
 * Supplies the JAXB reference implementation's marshaller with fixed namespace prefixes.
 * setMappings parses 'prefix|URI' strings into a map keyed by URI. getPreDeclaredNamespaceUris
 * declares those URIs up front, together with the superclass defaults, and getPreferredPrefix
 * answers from the same map.
 */
package com.ralnoro.commons.rest.jaxb;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps namespace URIs to configured prefixes given as 'prefix|URI' pairs.
 */
public class PrefixMapper extends NamespacePrefixMapper {

    private final Map<String, String> uriToPrefixMapping = new HashMap<String, String>();

    public void setMappings(String[] mappings) {
        if (mappings == null) {
            throw new IllegalArgumentException("mappings may not be null");
        }
        for (String mapping : mappings) {
            // Splitting on the escaped bar gives exactly two parts for valid input, e.g.
            // "ns1|urn:a" gives prefix "ns1" and URI "urn:a". An entry with no bar or a second bar
            // is rejected. Entries before a rejected one stay stored.
            String[] parts = mapping.split("\\|");
            if (parts.length != 2) {
                throw new IllegalArgumentException(
                        String.format("mapping %s is not in 'prefix|URI' format", mapping));
            }
            String prefix = parts[0];
            String uri    = parts[1];
            // The map is keyed by URI, so a later entry for the same URI replaces the earlier
            // prefix. Repeated setMappings calls add to the map rather than replacing it.
            uriToPrefixMapping.put(uri, prefix);
        }
    }

    @Override
    public String[] getPreDeclaredNamespaceUris() {
        String[] supers = super.getPreDeclaredNamespaceUris();
        List<String> result = new ArrayList<String>();
        result.addAll(Arrays.asList(supers));
        result.addAll(uriToPrefixMapping.keySet());
        return result.toArray(new String[result.size()]);
    }

    public String getPreferredPrefix(final String namespaceUri,
                                        String suggestion,
                                        boolean  requirePrefix) {
        String prefix = uriToPrefixMapping.get(namespaceUri);
        if (prefix != null) {
            return prefix;
        }
        // Unmapped namespaces get the empty prefix.
        return "";
    }

}
