package com.dorlaria.camera.controller;

/** Base of a controller for one opened camera, handed to a CameraSurface for its preview.
 */
public abstract class CameraController {
}
