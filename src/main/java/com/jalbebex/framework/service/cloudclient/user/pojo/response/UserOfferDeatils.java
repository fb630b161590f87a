/*
 * Declares a class with no fields or methods, so it maps no JSON keys.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

public class UserOfferDeatils {


}
