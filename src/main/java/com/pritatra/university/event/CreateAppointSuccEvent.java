/*
 * Carries no fields, so a receiver can learn only that one was posted.
 */
package com.pritatra.university.event;

public class CreateAppointSuccEvent {
}
