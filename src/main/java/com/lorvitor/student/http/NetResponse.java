/*
 * Empty interface declaring no methods; implementing it adds no behaviour.
 */
package com.lorvitor.student.http;

public interface NetResponse {
}
