/*
 * Extends FmConfig with no members of its own.
 */
package com.sysalix.fmradio;

import qcom.fmradio.FmConfig;

public class UMLFmConfig extends FmConfig{
}
