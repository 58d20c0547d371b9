/*
 * Callbacks DeclareTargetBroadcaster invokes for each declared target and placed template.
 */
package com.calsatro.d20.common.target;

import com.calsatro.d20.common.map.template.MapTemplate;

public interface DeclareTargetListener {
	void recognizeDeclareTarget(Target_Abstract target);

	void recognizeTemplatePlaced(MapTemplate template);
}
