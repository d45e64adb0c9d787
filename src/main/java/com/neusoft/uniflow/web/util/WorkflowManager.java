package com.neusoft.uniflow.web.util;

/**
 * The workflow's shared objects (organisation, session, persistence) under the name older pages
 * use; they are those UniflowManager set up at start.
 */
public class WorkflowManager extends UniflowManager {
}
