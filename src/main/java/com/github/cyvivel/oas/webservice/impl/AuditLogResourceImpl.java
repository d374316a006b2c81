/*
 * Renders the audit log as an HTML page for admins: after the admin check, the data handler's log
 * entries go into the shared data model with a content template and title.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * The requests written to the audit log, for admins.
 */
public class AuditLogResourceImpl extends AbstractOasResourceImpl {

	@Get("html")
	public Representation getAuditLogHtml(final Representation entity) throws ResourceException {
		// AUDIT_LOG_READ always needs sign-in and the admin role, so the log is read only after
		// both pass.
		this.checkAuthentication(BaseOasActions.AUDIT_LOG_READ);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		// The content template names the inner page, which the base template renders inside its
		// shared layout.
		dataModel.put("contentTemplate", this.getPropertyUtil().get(OasProps.PROP_TMPL_AUDITLOG, OasProps.DEF_TMPL_AUDITLOG));
		dataModel.put("pageTitle",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_AUDITLOG_TITLE, OasProps.DEF_TMPL_AUDITLOG_TITLE));
		dataModel.put("logEntries", this.getDataHandler().getAuditLog());
		// The base template is the one rendered; it pulls in contentTemplate and reads logEntries
		// from the same model.
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}
}
