/*
 * A checked exception that adds nothing beyond a fixed serialization version id.
 */
package com.dorlaria.camera.controller;

public class CameraControllerException extends Exception {
	private static final long serialVersionUID = 7904697847749213106L;
}
