/*
 * Keeps one lazily created instance that maps each serializable id to a prototype object, and
 * turns objects into Base64 text and back. Text from serialize starts with a 4-byte id followed by
 * the object's own encoding. deserialize reads that id first to pick the prototype, then lets the
 * prototype's getInstance result decode the rest. The id table is filled once, when getInstance is
 * first called.
 */
package com.calsatro.d20.common.serialization;

import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;
import com.pubnub.api.vendor.Base64;

import java.util.HashMap;
import java.util.Set;

public class StateSerializer  {
    private static StateSerializer instance;
    private HashMap<Integer, StateSerializable> objectsById;

    private StateSerializer() {
        objectsById = new HashMap<>();
    }

    public static StateSerializer getInstance() {
        if (instance == null) {
            instance = new StateSerializer();

            // Registration runs only on the first call, so classes must be findable by then; a
            // class whose no-argument instantiation throws is printed and skipped.
            instance.registerSerializable();
        }

        return instance;
    }

    // Registers every StateSerializable implementation found under com.calsatro. by its serializable id

    private void registerSerializable() {

        ClassFinder<StateSerializable> classFinder = new ClassFinder<>(StateSerializable.class, "com.calsatro.");

        Set<Class<StateSerializable>> classes = classFinder.getClasses();

        for(Class<StateSerializable> clazz : classes) {
            try {
                StateSerializable serializable = clazz.newInstance();

                // With a duplicate id, the class met later in the set's iteration replaces the
                // earlier one.
                objectsById.put(serializable.getSerializableId(), serializable);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String serialize(StateSerializable obj) {

        // The extra 4 bytes hold the id. The whole backing array is encoded, so a state size of 12
        // gives 16 bytes and 24 Base64 characters.
        int size = obj.getStateSize() + 4;

        StateByteBuffer buffer = StateByteBuffer.allocate(size);

        buffer.writeInt(obj.getSerializableId());

        obj.encode(buffer);

        return Base64.encodeToString(buffer.getByteBuffer().array(), Base64.NO_WRAP);
    }

    public StateSerializable deserialize(String state) {

        byte[] decodedBytes = Base64.decode(state, Base64.NO_WRAP);

        StateByteBuffer buffer = StateByteBuffer.wrap(decodedBytes);

        int serializableId = buffer.readInt();

        // The id lookup assumes the string came from serialize with a registered id.
        StateSerializable obj = objectsById.get(serializableId).getInstance();

        obj.decode(buffer);

        return obj;
    }

    public <T extends StateSerializable> T createSerializable(int serializableId) {

        StateSerializable stateSerializable = objectsById.get(serializableId);

        if (stateSerializable == null) {
            throw new RuntimeException("Serializable object not found with ID: " + serializableId);
        }

        // The cast is unchecked, so a caller expecting the wrong type fails with
        // ClassCastException at its own assignment.
        return (T)stateSerializable.getInstance();
    }

}
