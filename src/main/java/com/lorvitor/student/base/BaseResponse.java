package com.lorvitor.student.base;

import java.io.Serializable;

/**
 * Description: response base class
 */
public class BaseResponse implements Serializable {
    public int error;
    public String errorMessage;
}
