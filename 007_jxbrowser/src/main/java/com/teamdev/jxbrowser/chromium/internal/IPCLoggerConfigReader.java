/*
 * Builds a list of MessageType values from the keys of a properties file, where each key is a
 * message class simple name. loadProperties opens the given path, or the bundled default resource
 * when the path is null, and read then matches each key against every MessageType's class simple
 * name. Property values are ignored, and load errors are logged as a warning rather than thrown.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

public class IPCLoggerConfigReader {
  public static final String DEFAULT_CONFIG_NAME = "ipc-messages.properties";

  public List<MessageType> read(String fileName) {
    List<MessageType> messageTypes = new ArrayList<>();
    Properties props = loadProperties(fileName);
    if (props != null) {
      // Keys come back in Properties hash order, so the list order need not match the file order,
      // and keys that match no type are skipped.
      for (Map.Entry<Object, Object> e : props.entrySet()) {
        String messageClassName = String.valueOf(e.getKey());
        for (MessageType type : MessageType.values()) {
          if (messageClassName.equals(type.getMessageClass().getSimpleName())) {
            messageTypes.add(type);
            break;
          }
        }
      }
    }
    return messageTypes;
  }

  private static Properties loadProperties(String fileName) {
    Properties props = null;
    try {
      // A null fileName falls back to the resource name, which getResourceAsStream resolves
      // relative to this class's package.
      InputStream inputStream = fileName != null ?
                                new FileInputStream(new File(fileName)) :
                                IPCLoggerConfigReader.class
                                        .getResourceAsStream(DEFAULT_CONFIG_NAME);
      if (inputStream != null) {
        props = new Properties();
        props.load(inputStream);
        inputStream.close();
      }
    } catch (Exception e) {
      LoggerProvider.getIPCLogger().log(Level.WARNING, "Failed to load IPC config file.", e);
    }
    return props;
  }
}
