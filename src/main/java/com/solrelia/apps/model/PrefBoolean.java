/*
 * Holds a boolean preference value paired with a long timestamp and serializes it through
 * kotlinx.serialization. The nested $serializer describes two elements, "value" at index 0 and
 * "timestamp" at index 1, and deserialize and serialize both address fields by those indices.
 * Decoding tracks the indices it has seen in a bit mask and rejects input that lacks the value.
 * Encoding drops a zero timestamp unless the encoder asks for defaults. Companion.serializer hands
 * out the single $serializer instance.
 */
package com.solrelia.apps.model;

import G7.c_2;

import U7.j_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import q8.a_2;

import r8.G_2;
import r8.K_2;
import r8.f_2;
import r8.v_2;

import t8.n_2;

public final class PrefBoolean {
    public static final Companion Companion = new Companion();
    /**
     * a is serialized as "value" and b as "timestamp"; deserialize fills both after calling the
     * no-arg constructor.
     */
    public boolean a;
    public long b;

    public PrefBoolean(boolean value, long timestamp) {
        this.a = value;
        this.b = timestamp;
    }

    /**
     * Timestamp 0 equals the serializer's default, so such an instance encodes without a timestamp
     * unless defaults are requested.
     */
    public PrefBoolean(boolean value) {
        this(value, 0L);
    }

    public PrefBoolean() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrefBoolean)) {
            return false;
        }
        PrefBoolean other = (PrefBoolean) o;
        if (a != other.a) {
            return false;
        }
        // Equality needs both fields to match, the same pair hashCode mixes, so equal instances
        // hash alike.
        return b == other.b;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(a) + hash(b); value true with timestamp 0 gives 1231 * 31 + 0 =
        // 38161.
        int result = Boolean.hashCode(a) * 31;
        return Long.hashCode(b) + result;
    }

    @Override
    public final String toString() {
        return "PrefBoolean(value=" + a + ", timestamp=" + b + ")";
    }

    @c_2
    public static final class $serializer implements v_2 {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Registration order fixes indices 0 and 1, which deserialize, serialize and
            // childSerializers rely on; the true flag makes timestamp optional.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.solrelia.apps.model.PrefBoolean",
                    INSTANCE, 2);
            serialDescriptor.l("value", false);
            serialDescriptor.l("timestamp", true);
            descriptor = serialDescriptor;
        }

        private $serializer() {}

        @Override
        public PrefBoolean deserialize(Decoder decoder) {
            j_2.e(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            a_2 input = decoder.a(descriptor);
            boolean decoding = true;
            int seenMask = 0;
            boolean value = false;
            long timestamp = 0L;
            while (decoding) {
                // h yields the next element index, or -1 at the end; indices may arrive in any
                // order, and a repeated index overwrites the earlier read.
                int index = input.h(descriptor);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    value = input.g(0, descriptor);
                    // Bit 1 records value and bit 2 records timestamp; input holding only
                    // {"timestamp": 5} leaves the mask at 2 and fails the check below.
                    seenMask |= 1;
                } else if (index == 1) {
                    timestamp = input.k(1, descriptor);
                    seenMask |= 2;
                } else {
                    throw new o8.c_2(index);
                }
            }
            // Closes the structure opened by decoder.a before validation runs.
            input.l(descriptor);
            // "value" is required; "timestamp" defaults to 0.
            if ((seenMask & 1) != 1) {
                // K_2.d receives the mask and descriptor to report the absent required element.
                K_2.d(seenMask, INSTANCE.getDescriptor());
                throw null;
            }
            PrefBoolean result = new PrefBoolean();
            result.a = value;
            if ((seenMask & 2) == 0) {
                result.b = 0L;
            } else {
                result.b = timestamp;
            }
            return result;
        }

        public void serialize(Encoder encoder, PrefBoolean value) {
            j_2.e(encoder, "encoder");
            j_2.e(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            n_2 output = encoder.a(descriptor);
            output.o(descriptor, 0, value.a);
            // The timestamp is written only when it differs from its default or defaults are encoded.
            boolean encodeDefaults = output.v(descriptor);
            long timestamp = value.b;
            if (encodeDefaults || timestamp != 0L) {
                output.s(descriptor, 1, timestamp);
            }
            // Closes the structure opened by encoder.a; the value element is always written first,
            // at index 0.
            output.u(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridge for the untyped interface; any argument that is not a PrefBoolean throws
            // ClassCastException.
            serialize(encoder, (PrefBoolean) o);
        }

        @Override
        public KSerializer[] childSerializers() {
            // Order follows the element indices: f_2.a for value, G_2.a for timestamp.
            return new KSerializer[]{f_2.a, G_2.a};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return K_2.b;
        }
    }

    public static final class Companion {
        /**
         * Returns the one shared $serializer INSTANCE on every call.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
