<form id="ontologyuploadform" method="post" action="${baseUrl}ontologymanager/upload" enctype="multipart/form-data">
<label for="ontologyUri">Ontology URI</label> <input type="text" id="ontologyUri" name="ontologyUri">
<label for="ontologyFile">File (RDF/XML, Turtle, N3, N-Triples or RDF/JSON)</label> <input type="file" id="ontologyFile" name="ontologyFile">
<input type="submit" name="submit" value="Store">
</form>
