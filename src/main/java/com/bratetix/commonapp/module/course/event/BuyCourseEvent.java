/*
 * A Serializable marker with no fields, so only its class tells one instance apart from other
 * events.
 */
package com.bratetix.commonapp.module.course.event;

import java.io.Serializable;

public class BuyCourseEvent implements Serializable {
}
