/*
 * Declares a controller class with only an empty public constructor and no state.
 */
package com.jalbebex.controllers;

public class ApiController {

    public ApiController() {

    }
}
