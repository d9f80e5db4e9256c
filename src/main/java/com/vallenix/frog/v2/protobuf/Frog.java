/*
 * Defines three message types, KeyValue, Entry and Header, each with a private constructor that
 * copies every field from its nested builder, so build() is the only way to get one. A builder
 * field never set keeps the Java default: 0 or 0.0 for numbers, null for strings and an empty list
 * for key/value pairs. Entry and Header also hold a list of KeyValue messages, copied when build()
 * runs. A builder can be reused after build(), and its later changes reach only the messages built
 * after them.
 */
package com.vallenix.frog.v2.protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of the frog log protocol (v2): a Header describing user and device, an Entry per
 * logged event, and the KeyValue pairs both carry. Each message is immutable and made through its
 * builder.
 */
public final class Frog {

    /**
     * Frog is never instantiated; it only groups the nested message classes.
     */
    private Frog() {
    }

    public static final class KeyValue {
        private final String key;
        private final String value;

        /**
         * Copies both fields as they stand; either may be null when its setter was not called,
         * since nothing checks for that.
         */
        private KeyValue(KeyValueBuilder b) {
            this.key = b.key;
            this.value = b.value;
        }

        /**
         * Each call gives a new builder with key and value both null.
         */
        public static KeyValueBuilder newBuilder() {
            return new KeyValueBuilder();
        }

        public static final class KeyValueBuilder {
            private String key;
            private String value;

            public KeyValueBuilder setKey(String key) {
                this.key = key;
                return this;
            }

            public KeyValueBuilder setValue(String value) {
                this.value = value;
                return this;
            }

            /**
             * Each call makes a new KeyValue from the builder's current fields, so calling it
             * twice gives two equal but separate messages.
             */
            public KeyValue build() {
                return new KeyValue(this);
            }
        }
    }

    public static final class Entry {
        private final int productId;
        private final long timestamp;
        private final long seqId;
        private final String url;
        private final int net;
        private final List<KeyValue> keyValues;

        /**
         * All scalar fields are copied from the builder, with 0 for any number that was never set.
         */
        private Entry(EntryBuilder b) {
            this.productId = b.productId;
            this.timestamp = b.timestamp;
            this.seqId = b.seqId;
            this.url = b.url;
            this.net = b.net;
            // The pairs are copied into a new list and then wrapped as unmodifiable, so adding to
            // the builder after build() does not change this entry, and holders of the list cannot
            // change it.
            this.keyValues = Collections.unmodifiableList(new ArrayList<>(b.keyValues));
        }

        public static EntryBuilder newBuilder() {
            return new EntryBuilder();
        }

        public static final class EntryBuilder {
            private int productId;
            private long timestamp;
            private long seqId;
            private String url;
            private int net;
            /**
             * This list is never cleared, so a reused builder carries its earlier pairs forward:
             * add A, build e1, add B, build e2, and e1 holds [A] while e2 holds [A, B].
             */
            private final List<KeyValue> keyValues = new ArrayList<>();

            public EntryBuilder setProductId(int productId) {
                this.productId = productId;
                return this;
            }

            public EntryBuilder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public EntryBuilder setSeqId(long seqId) {
                this.seqId = seqId;
                return this;
            }

            public EntryBuilder setUrl(String url) {
                this.url = url;
                return this;
            }

            public EntryBuilder setNet(int net) {
                this.net = net;
                return this;
            }

            /**
             * Appends in call order with no check, so duplicates and nulls are kept as given.
             */
            public EntryBuilder addKeyValues(KeyValue keyValue) {
                this.keyValues.add(keyValue);
                return this;
            }

            /**
             * Builds from the fields as they are at this moment; setters called later leave this
             * entry unchanged.
             */
            public Entry build() {
                return new Entry(this);
            }
        }
    }

    public static final class Header {
        private final long userId;
        private final int device;
        private final String deviceId;
        private final String osVersion;
        private final String appVersion;
        private final String model;
        private final String manufacturer;
        private final String operator;
        private final String phoneNumber;
        private final double screenSize;
        private final double screenWidth;
        private final double screenHeight;
        private final String imei;
        private final List<KeyValue> extensions;

        /**
         * Copies every field the same way Entry does, with 0.0 for any screen value that was never
         * set.
         */
        private Header(HeaderBuilder b) {
            this.userId = b.userId;
            this.device = b.device;
            this.deviceId = b.deviceId;
            this.osVersion = b.osVersion;
            this.appVersion = b.appVersion;
            this.model = b.model;
            this.manufacturer = b.manufacturer;
            this.operator = b.operator;
            this.phoneNumber = b.phoneNumber;
            this.screenSize = b.screenSize;
            this.screenWidth = b.screenWidth;
            this.screenHeight = b.screenHeight;
            this.imei = b.imei;
            // Same copy-then-wrap as in Entry: extensions added to the builder after build() do
            // not reach this header.
            this.extensions = Collections.unmodifiableList(new ArrayList<>(b.extensions));
        }

        public static HeaderBuilder newBuilder() {
            return new HeaderBuilder();
        }

        public static final class HeaderBuilder {
            private long userId;
            private int device;
            private String deviceId;
            private String osVersion;
            private String appVersion;
            private String model;
            private String manufacturer;
            private String operator;
            private String phoneNumber;
            private double screenSize;
            private double screenWidth;
            private double screenHeight;
            private String imei;
            /**
             * Like the Entry builder's list, this list is never cleared, so a reused builder keeps
             * its earlier extensions in the next header it builds.
             */
            private final List<KeyValue> extensions = new ArrayList<>();

            public HeaderBuilder setUserId(long userId) {
                this.userId = userId;
                return this;
            }

            public HeaderBuilder setDevice(int device) {
                this.device = device;
                return this;
            }

            public HeaderBuilder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public HeaderBuilder setOsVersion(String osVersion) {
                this.osVersion = osVersion;
                return this;
            }

            public HeaderBuilder setAppVersion(String appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            public HeaderBuilder setModel(String model) {
                this.model = model;
                return this;
            }

            public HeaderBuilder setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
                return this;
            }

            public HeaderBuilder setOperator(String operator) {
                this.operator = operator;
                return this;
            }

            public HeaderBuilder setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
                return this;
            }

            public HeaderBuilder setScreenSize(double screenSize) {
                this.screenSize = screenSize;
                return this;
            }

            public HeaderBuilder setScreenWidth(double screenWidth) {
                this.screenWidth = screenWidth;
                return this;
            }

            public HeaderBuilder setScreenHeight(double screenHeight) {
                this.screenHeight = screenHeight;
                return this;
            }

            public HeaderBuilder setImei(String imei) {
                this.imei = imei;
                return this;
            }

            /**
             * Extensions are kept in call order, and duplicates are not merged.
             */
            public HeaderBuilder addExtension(KeyValue extension) {
                this.extensions.add(extension);
                return this;
            }

            public Header build() {
                return new Header(this);
            }
        }
    }
}
