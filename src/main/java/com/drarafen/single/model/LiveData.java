/*
 * Generic response envelope: a status code and a msg wrapping a payload of type T. toString prints
 * the payload through its own toString, and a null payload prints as "null".
 */
package com.drarafen.single.model;

public class LiveData<T> {

  public T data;
  public int status;
  public String msg;

  @Override
  public String toString() {
    return "LiveData{" +
        "data=" + data +
        ", status=" + status +
        ", msg='" + msg + '\'' +
        '}';
  }
}
