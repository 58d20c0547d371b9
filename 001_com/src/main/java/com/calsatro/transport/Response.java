/*
 * Defines the replies to a numbered request: a plain reply carrying only the request number, one
 * carrying a Java-serialized result object that may be zipped, and one carrying a serialized
 * exception. Each type's encode lets its parent write first and then appends its own fields,
 * decode reads them back in that same order, and getStateSize must add up the same parts. The
 * payloads are turned into bytes in the constructor and kept in a transient array for encode,
 * while decode rebuilds them through a filtered ObjectInputStream. Each type reports its own
 * serializable id (6, 7 or 8) and a blank instance for decoding.
 */
package com.calsatro.transport;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.util.ChecksummedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Response extends Message implements Serializable {
   private static final long serialVersionUID = -8408803888092982613L;

   /**
    * Zero or negative means no number: toString then shows the short request UUID instead.
    */
   private short _reqNum;

   public Response() {
   }

   public Response(short reqNum) {
      _reqNum = reqNum;
   }

   public short getRequestNumber() {
      return _reqNum;
   }

   public String toString() {
      return "Void Response (req: "
            + (_reqNum > 0 ? (Object) _reqNum : getShortReqUuid()) + ")";
   }

   // State

   public void encode(StateByteBuffer buffer) {
      super.encode(buffer);
      // Written after the parent's fields, so decode must read it at the same point.
      buffer.writeShort(_reqNum);
   }

   public void decode(StateByteBuffer buffer) {
      super.decode(buffer);
      _reqNum = buffer.readShort();
   }

   public int getStateSize() {
      // Must match encode exactly: the parent's size plus one short.
      return super.getStateSize() + StateByteBuffer.getShortSize();
   }

   public int getSerializableId() {
      return 6;
   }

   public StateSerializable getInstance() {
      // Blank instance meant to be filled by decode.
      return new Response();
   }

   // Holder classes

   public static class ObjectResponse extends Response {
      private static final long serialVersionUID = 8303643189726094711L;
      /**
       * When zipped, this holds the ChecksummedData wrapper from generateZippedObject rather than
       * the caller's object.
       */
      private Serializable _responseObj;
      /**
       * Transient, so it is skipped by Java serialization of this object; it feeds encode and
       * getStateSize.
       */
      private transient byte[] _responseObjData;

      private boolean _zipped;

      public ObjectResponse() {
      }

      public ObjectResponse(short reqNum, Serializable responseObj,
            boolean zip) {
         super(reqNum);

         // The flag decides both how _responseObj is stored and how decode rebuilds it.
         _zipped = zip;
         if (zip) {
            try {
               _responseObj = ObjectLibrary.generateZippedObject(responseObj);
               // The wrapper's raw data goes on the wire; decode rewraps it without unzipping.
               _responseObjData = ((ChecksummedData) _responseObj).getData();
            } catch (Exception ex) {
               throw new RuntimeException(ex);
            }
         } else {
            _responseObj = responseObj;

            // Serializing here makes a non-serializable result fail in the constructor, as a
            // RuntimeException, rather than later in encode.
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
               ObjectOutputStream oos = new ObjectOutputStream(bos);
               oos.writeObject(_responseObj);
               oos.flush();
               _responseObjData = bos.toByteArray();
            } catch (Exception ex) {
               throw new RuntimeException("Error serializing request's statement: "
                     + toString(), ex);
            }
         }
      }

      public ObjectResponse(short reqNum, Serializable responseObj) {
         this(reqNum, responseObj, false);
      }

      public Serializable getResponseObject() throws Exception {
         // Unzipping happens only here, so every call decodes the data again.
         if (_zipped) {
            return ObjectLibrary.decodeZippedObject((ChecksummedData) _responseObj);
         } else
            return _responseObj;
      }

      public String toString() {
         // Zipped content is not decoded just to print it.
         String responseObjStr = !_zipped ? _responseObj.toString()
               : "Response Object zipped";
         return "Object Response (req: "
               + (getRequestNumber() > 0 ? (Object) getRequestNumber()
               : getReqUuid()) + "): " + responseObjStr;
      }

      // State methods

      public void encode(StateByteBuffer buffer) {
         super.encode(buffer);
         // The flag comes before the bytes so decode knows how to read them.
         buffer.writeBoolean(_zipped);
         buffer.writeByteArray(_responseObjData);
      }

      public void decode(StateByteBuffer buffer) {
         super.decode(buffer);
         _zipped = buffer.readBoolean();
         _responseObjData = buffer.readByteArray();
         if (_zipped) {
            _responseObj = new ChecksummedData(_responseObjData);
         } else {
            try (ByteArrayInputStream bis = new ByteArrayInputStream(_responseObjData)) {
               try (ObjectInputStream oiSteam = new ObjectInputStream(bis)) {
                  // The PEER_CLASSES filter from ObjectLibrary vets the classes readObject may
                  // create.
                  oiSteam.setObjectInputFilter(ObjectLibrary.PEER_CLASSES);
                  _responseObj = (Serializable) oiSteam.readObject();
               }
            } catch (Exception ex) {
               // Any failure, including a class rejected by the filter, leaves decode as an
               // unchecked RuntimeException.
               throw new RuntimeException(ex);
            }
         }
      }

      public int getStateSize() {
         // Sized from the cached bytes, so a constructed and a decoded instance report the same
         // size.
         return super.getStateSize() + StateByteBuffer.getBooleanSize()
               + StateByteBuffer.getByteArraySize(_responseObjData);
      }

      public int getSerializableId() {
         return 7;
      }

      public StateSerializable getInstance() {
         return new ObjectResponse();
      }
   }

   public static class ExceptionResponse extends Response {
      private static final long serialVersionUID = 1822535709370546645L;
      private Exception _exceptionObj;
      /**
       * Filled in the constructor or in decode, like the object payload, but never zipped.
       */
      private transient byte[] _exceptionObjData;

      public ExceptionResponse() {
      }

      public ExceptionResponse(short reqNum, Exception exceptionObj) {
         super(reqNum);
         _exceptionObj = exceptionObj;
         try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(exceptionObj);
            oos.flush();
            _exceptionObjData = bos.toByteArray();
         } catch (Exception ex) {
            throw new RuntimeException("Error serializing request's statement: "
                  + toString(), ex);
         }
      }

      public Exception getExceptionObject() {
         return _exceptionObj;
      }

      public String toString() {
         // A TransportException is shown as is; any other exception with a cause shows that cause,
         // so a wrapper around an IOException prints the IOException's class and message.
         Throwable actual = _exceptionObj instanceof TransportException ? _exceptionObj
               : (_exceptionObj.getCause() != null ? _exceptionObj.getCause()
               : _exceptionObj);
         String message = actual.getClass().getName() + ": "
               + actual.getMessage();

         return "Exception Response (req: "
               + (getRequestNumber() > 0 ? (Object) getRequestNumber()
               : getReqUuid()) + "): " + message;
      }

      // State methods

      public void encode(StateByteBuffer buffer) {
         super.encode(buffer);
         // No flag is written here, because exception payloads are always plain serialized bytes.
         buffer.writeByteArray(_exceptionObjData);
      }

      public void decode(StateByteBuffer buffer) {
         super.decode(buffer);
         _exceptionObjData = buffer.readByteArray();
         try (ByteArrayInputStream bis = new ByteArrayInputStream(_exceptionObjData)) {
            try (ObjectInputStream ois = new ObjectInputStream(bis)) {
               ois.setObjectInputFilter(ObjectLibrary.PEER_CLASSES);
               // If the stream holds something other than an Exception, the cast fails and the
               // catch below rethrows it as a RuntimeException.
               _exceptionObj = (Exception) ois.readObject();
            }
         } catch (Exception ex) {
            throw new RuntimeException(ex);
         }
      }

      public int getStateSize() {
         // Parent's size plus the byte array alone, matching encode.
         return super.getStateSize()
               + StateByteBuffer.getByteArraySize(_exceptionObjData);
      }

      public int getSerializableId() {
         return 8;
      }

      public StateSerializable getInstance() {
         return new ExceptionResponse();
      }
   }
}
