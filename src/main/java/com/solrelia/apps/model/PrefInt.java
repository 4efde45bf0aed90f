/*
 * Holds an int preference value paired with a long timestamp and serializes it through
 * kotlinx.serialization. The nested $serializer registers "value" as required element 0 and
 * "timestamp" as optional element 1. deserialize reads elements by index into locals, tracks them
 * in a bit mask and only then builds the object. serialize writes the value and adds the timestamp
 * only when it is nonzero or the encoder wants defaults. Companion.serializer exposes the single
 * $serializer instance.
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

import r8.A_2;
import r8.G_2;
import r8.K_2;
import r8.v_2;

import t8.n_2;

public final class PrefInt {
    public static final Companion Companion = new Companion();
    /**
     * a is serialized as "value" and b as "timestamp"; both stay mutable so deserialize can fill a
     * no-arg instance.
     */
    public int a;
    public long b;

    /**
     * Parameter order is timestamp first, then value: new PrefInt(5L, 3) holds value 3 and
     * timestamp 5.
     */
    public PrefInt(long timestamp, int value) {
        this.a = value;
        this.b = timestamp;
    }

    public PrefInt(int value) {
        // Delegates with timestamp 0, the serializer default, so encoding skips it unless defaults
        // are requested.
        this(0L, value);
    }

    public PrefInt() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrefInt)) {
            return false;
        }
        PrefInt other = (PrefInt) o;
        if (a != other.a) {
            return false;
        }
        // Both fields must match, mirroring the pair that hashCode mixes.
        return b == other.b;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(a) + hash(b); value 3 with timestamp 5 gives 93 + 5 = 98, since
        // Long.hashCode XORs the high and low halves and 5 has no high bits.
        int result = Integer.hashCode(a) * 31;
        return Long.hashCode(b) + result;
    }

    @Override
    public final String toString() {
        return "PrefInt(value=" + a + ", timestamp=" + b + ")";
    }

    @c_2
    public static final class $serializer implements v_2 {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Registration order fixes indices 0 and 1 used by both directions; the true flag
            // makes timestamp optional.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.solrelia.apps.model.PrefInt",
                    INSTANCE, 2);
            serialDescriptor.l("value", false);
            serialDescriptor.l("timestamp", true);
            descriptor = serialDescriptor;
        }

        private $serializer() {}

        @Override
        public PrefInt deserialize(Decoder decoder) {
            j_2.e(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            a_2 input = decoder.a(descriptor);
            boolean decoding = true;
            int seenMask = 0;
            int value = 0;
            long timestamp = 0L;
            while (decoding) {
                // h yields the next element index or -1 at the end; elements may come in any
                // order, and a repeated index keeps the last read.
                int index = input.h(descriptor);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    value = input.i(0, descriptor);
                    // Bit 1 marks value and bit 2 marks timestamp; input with only a timestamp
                    // leaves the mask at 2 and fails below.
                    seenMask |= 1;
                } else if (index == 1) {
                    timestamp = input.k(1, descriptor);
                    seenMask |= 2;
                } else {
                    throw new o8.c_2(index);
                }
            }
            // Closes the structure opened by decoder.a before the mask is checked.
            input.l(descriptor);
            // "value" is required; "timestamp" defaults to 0.
            if ((seenMask & 1) != 1) {
                // K_2.d gets the mask and descriptor to report the absent required element.
                K_2.d(seenMask, INSTANCE.getDescriptor());
                throw null;
            }
            PrefInt result = new PrefInt();
            result.a = value;
            if ((seenMask & 2) == 0) {
                result.b = 0L;
            } else {
                result.b = timestamp;
            }
            return result;
        }

        public void serialize(Encoder encoder, PrefInt value) {
            j_2.e(encoder, "encoder");
            j_2.e(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            n_2 output = encoder.a(descriptor);
            // The value is written first, at index 0, in a single call.
            output.r(descriptor, 0, value.a);
            // The timestamp is written only when it differs from its default or defaults are encoded.
            boolean encodeDefaults = output.v(descriptor);
            long timestamp = value.b;
            if (encodeDefaults || timestamp != 0L) {
                output.s(descriptor, 1, timestamp);
            }
            // Closes the structure opened by encoder.a.
            output.u(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridge for the untyped interface; a non-PrefInt argument throws ClassCastException.
            serialize(encoder, (PrefInt) o);
        }

        @Override
        public KSerializer[] childSerializers() {
            // Order follows the element indices: A_2.a for value, G_2.a for timestamp.
            return new KSerializer[]{A_2.a, G_2.a};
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
         * Returns the one shared $serializer INSTANCE each time.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
