/*
 * Empty Serializable supertype; each subclass inherits Serializable without declaring it.
 */
package com.valvario.fenwoo.net.response.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
