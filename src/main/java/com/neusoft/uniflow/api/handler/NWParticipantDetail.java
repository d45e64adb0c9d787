/*
 * Participant entity type for handlers; it adds no members to NWParticipantEntity.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.def.NWParticipantEntity;

public interface NWParticipantDetail extends NWParticipantEntity {
}
