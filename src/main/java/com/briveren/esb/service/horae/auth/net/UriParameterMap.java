/*
 * A multimap from parameter names to sorted sets of values, backed by a Guava TreeMultimap. Keys,
 * and the values under each key, iterate in natural ascending order, and a repeated key/value pair
 * is stored only once. All forwarded calls go to the single delegate field; the unmodifiable
 * wrapper and clone either wrap that delegate or copy it. Extra helpers store Parameter objects,
 * read the smallest value as the "first" one, list entries as Parameter objects, and render the
 * whole map or a single key as percent-encoded query text. A key stored with the empty value is
 * written as "key=".
 */
package com.briveren.esb.service.horae.auth.net;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ForwardingSortedSetMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;
import com.briveren.api.utils.UriEncoder;
import com.briveren.esb.service.horae.auth.Parameter;
import com.briveren.esb.service.horae.auth.internal.util.Https;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * <code>UriParameterMap</code> represents Sorted Map of HTTP request parameters,
 * which maps from <code>String</code> to a set of <code>String</code>. This
 * class also provides percent-convert, append and toString methods.
 * <p>
 * This class extends
 * {@link com.google.common.collect.ForwardingSortedSetMultimap
 * ForwardingSortedSetMultimap} and implements
 * {@link com.google.common.collect.SortedSetMultimap SortedSetMultimap},
 * {@link Serializable} and {@link Cloneable} interfaces. This class's instances
 * allow for multiple values of a single key. The iteration order of the values
 * corresponding to a given key is represented by the ascending sorted order of
 * the values' comparable natural ordering.
 * </p>
 * <p>
 * A static method {@link #unmodifiableMap} is provided to make instance of this
 * class become immutable. An empty unmodifiable map can be got by referring
 * {@link #EMPTY_MAP} attribute.
 * </p>
 */
public final class UriParameterMap extends ForwardingSortedSetMultimap<String, String>
        implements SortedSetMultimap<String, String>, Serializable, Cloneable {

    private static final long serialVersionUID = 2926994080630400280L;

    /**
     * A shared empty instance. Being an unmodifiable view, any attempt to write to it throws
     * UnsupportedOperationException.
     */
    public static final UriParameterMap EMPTY_MAP = new UriParameterMap(
            Multimaps.unmodifiableSortedSetMultimap(TreeMultimap.<String, String>create()));

    /**
     * The backing store for every read and write made through this wrapper.
     */
    private final SortedSetMultimap<String, String> delegate;

    private UriParameterMap(SortedSetMultimap<String, String> delegate) {
        this.delegate = delegate;
    }

    public UriParameterMap() {
        this(TreeMultimap.<String, String>create());
    }

    public static UriParameterMap unmodifiableMap(UriParameterMap map) {
        // The result is a read-only view, not a copy, so later changes to the given map remain
        // visible through it.
        return new UriParameterMap(Multimaps.unmodifiableSortedSetMultimap(map.delegate()));
    }

    @Override
    protected SortedSetMultimap<String, String> delegate() {
        return delegate;
    }

    public boolean put(String key) {
        // Records the key with "" as its value; appendTo and getAsQueryString render this as
        // "key=".
        return delegate().put(key, "");
    }

    public boolean put(Parameter param) {
        // TreeMultimap with natural ordering rejects null keys and null values with a
        // NullPointerException.
        return delegate().put(param.getKey(), param.getValue());
    }

    public <P extends Map.Entry<String, String>> boolean putAll(Collection<P> params) {
        // Returns false without any change for null or empty input. Otherwise it returns true even
        // when every pair was already present.
        if (params == null || params.isEmpty()) {
            return false;
        }

        for (Iterator<P> it = params.iterator(); it.hasNext();) {
            P param = it.next();

            delegate().put(param.getKey(), param.getValue());
        }

        return true;
    }

    public String getFirst(String key) {
        Preconditions.checkNotNull(key);

        SortedSet<String> values = get(key);
        // "First" means smallest in natural order, not first inserted. After putting a=z and then
        // a=b, getFirst("a") returns "b".
        return values.isEmpty() ? null : values.first();
    }

    public Parameter getFirstParameter(String key) {
        Preconditions.checkNotNull(key);

        // Returns null for an absent key. Otherwise it returns a Parameter built from the smallest
        // value.
        if (!containsKey(key)) {
            return null;
        }

        SortedSet<String> values = get(key);
        return (values == null || values.isEmpty()) ? (new Parameter(key)) : (new Parameter(key, values.first()));
    }

    public List<Parameter> getListParameters(String key) {
        Preconditions.checkNotNull(key);
        // An absent key gives an empty list. A present key gives one Parameter per value, in
        // ascending order, in a list that cannot be modified.
        if (!containsKey(key)) {
            return Collections.emptyList();
        }

        SortedSet<String> values = get(key);
        if (values == null || values.isEmpty()) {
            return Collections.singletonList(new Parameter(key));
        }

        List<Parameter> params = Lists.newLinkedList();
        for (Iterator<String> it = values.iterator(); it.hasNext();) {
            params.add(new Parameter(key, it.next()));
        }

        return ImmutableList.copyOf(params);
    }

    /**
     * Flattens every pair, ordered first by key and then by value. For example, {b=[1], a=[2,1]}
     * gives a=1, a=2, b=1.
     */
    public List<Parameter> getListParameters() {
        Iterator<String> keyIt = delegate().keySet().iterator();
        List<Parameter> params = Lists.newLinkedList();

        while (keyIt.hasNext()) {
            String key = keyIt.next();
            SortedSet<String> values = delegate().get(key);
            if (values == null || values.isEmpty()) {
                params.add(new Parameter(key));
                continue;
            }

            Iterator<String> valueIt = values.iterator();
            while (valueIt.hasNext()) {
                params.add(new Parameter(key, valueIt.next()));
            }
        }

        return ImmutableList.copyOf(params);
    }

    public void appendTo(StringBuilder out, Charset encoding) {
        try {
            appendTo((Appendable) out, encoding);
        } catch (IOException ioex) {
            // StringBuilder.append never throws IOException, so reaching this point would mean
            // something impossible happened.
            throw new AssertionError(ioex);
        }
    }

    public void appendTo(Appendable out, Charset encoding) throws IOException {
        Preconditions.checkNotNull(out);

        // Pairs are written in sorted order and joined with '&', and an empty value leaves just
        // "key=". For example, {a=[1,2], c=[""]} is written as "a=1&a=2&c=".
        for (Iterator<Map.Entry<String, String>> it = this.entries().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            out.append(UriEncoder.encode(entry.getKey(), encoding));
            out.append('=');

            if (!(Strings.isNullOrEmpty(entry.getValue()))) {
                out.append(UriEncoder.encode(entry.getValue(), encoding));
            }

            if (it.hasNext()) {
                out.append('&');
            }
        }
    }

    @Override
    public Object clone() {
        // Copies every pair into a new TreeMultimap, so cloning an unmodifiable view still gives a
        // modifiable map.
        SortedSetMultimap<String, String> map = TreeMultimap.create(delegate());
        return new UriParameterMap(map);
    }

    public String toString(Charset encoding) {
        final StringBuilder out = new StringBuilder();
        this.appendTo(out, encoding);

        return out.toString();
    }

    /**
     * Builds an immutable snapshot in which each key maps to an array of its values in ascending
     * order; later changes to this map do not reach it.
     */
    public Map<String, String[]> copyToArrayMap() {
        ImmutableMap.Builder<String, String[]> builder = ImmutableMap.builder();
        Map<String, Collection<String>> delegateMap = delegate().asMap();
        for (Iterator<Map.Entry<String, Collection<String>>> it = delegateMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Collection<String>> entry = it.next();
            Collection<String> values = entry.getValue();

            builder.put(entry.getKey(), values.toArray(new String[values.size()]));
        }

        return builder.build();
    }

    /**
     * Renders a single key in query form. For example, values {1, 2} under k give "k=1&k=2", and a
     * key without values gives "k=".
     */
    public String getAsQueryString(String key, Charset encoding) {
        final StringBuilder out = new StringBuilder();
        SortedSet<String> values = delegate().get(key);
        key = UriEncoder.encode(key, encoding);

        if (values == null || values.isEmpty()) {
            out.append(key).append('=');
        } else {
            Iterator<String> valueIt = values.iterator();
            while (valueIt.hasNext()) {
                out.append(key).append('=').append(UriEncoder.encode(valueIt.next(), encoding));
                if (valueIt.hasNext()) {
                    out.append('&');
                }
            }
        }

        return out.toString();
    }

    public String getAsHeaderElement(String key) {
        String value = getFirst(key);
        // Returns null when the key is absent. Otherwise it formats the key with its smallest
        // value as a header element.
        return (value == null) ? null : Https.toHeaderElement(key, value);
    }

    @Override
    public SortedSet<String> get(String key) {
        return delegate().get(key);
    }

    @Override
    public SortedSet<String> removeAll(Object key) {
        return delegate().removeAll(key);
    }

    @Override
    public SortedSet<String> replaceValues(String key, Iterable<? extends String> values) {
        return delegate().replaceValues(key, values);
    }

    @Override
    public String toString() {
        // Renders all pairs as query text using UriEncoder's default encoding.
        return toString(UriEncoder.DEFAULT_ENCODING);
    }

}
