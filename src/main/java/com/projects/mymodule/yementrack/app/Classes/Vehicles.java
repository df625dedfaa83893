/*
 * Declares an empty Vehicles class with no fields or methods.
 */
package com.projects.mymodule.yementrack.app.Classes;

public class Vehicles {

}
