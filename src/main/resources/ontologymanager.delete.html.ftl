<p>Delete version ${ontologyToDelete.ontologyVersionUri.stringValue()} of ${ontologyToDelete.ontologyUri.stringValue()}?</p>
<form method="post" action="${baseUrl}ontologymanager/delete" enctype="multipart/form-data">
<input type="hidden" name="ontologyUri" value="${ontologyToDelete.ontologyUri.stringValue()}">
<input type="hidden" name="ontologyVersionUri" value="${ontologyToDelete.ontologyVersionUri.stringValue()}">
<button type="submit">Delete</button>
</form>
