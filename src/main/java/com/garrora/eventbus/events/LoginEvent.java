/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.garrora.eventbus.events;

public class LoginEvent {

}
