/*
 * Builds workflow sessions bound to the shared WorkFlowContext's persistence, organization and
 * environment. Each openSession call gets a connected session from createNWSession and then logs
 * it in. The no-argument form logs in as a built-in account with verification switched off for
 * that one login. The two-argument form logs in with the caller's credentials with verification
 * on.
 */
package com.neusoft.uniflow.api;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

public class NWSessionFactoryImpl implements NWSessionFactory {

    public NWSession openSession() throws NWException {
        NWSession session = createNWSession();
        // This overload logs in as the fixed "system-uniflow" account, which has no password, so
        // before verification applies; verified logins refuse that account.
        session.setVerify(false);
        session.login("system-uniflow", "");
        // Switching verification back on leaves the returned session in the same verify state that
        // createNWSession set.
        session.setVerify(true);

        return session;
    }

    public NWSession openSession(String acount, String password)
            throws NWException {
        NWSession session = createNWSession();
        session.login(acount, password);

        return session;
    }

    private NWSession createNWSession() throws NWException {
        WorkFlowContext workflowContext = WorkFlowContext.getInstance();
        IPersistence persistence = workflowContext.getPersistence();

        NWOrg org = WorkFlowContext.getInstance().getOrg();
        NWSession session = new NWSessionImpl(persistence, org);
        session.setVerify(true);
        // The session is connected here, before any login, so both openSession overloads log in on
        // an already connected session.
        session.connect(workflowContext.getEnvironment());

        return session;
    }
}
