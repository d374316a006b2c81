<p>The service keeps ontologies and the annotations that tag objects with their terms.</p>
<ul>
<li><a href="${baseUrl}ontologymanager/">ontologymanager/</a>: the stored ontologies; admins add them through ontologymanager/upload.</li>
<li>ontologybrowser/?ontologyUri=...: the classes of an ontology.</li>
<li>ontologymanager/search?searchterm=... and ontologymanager/labelsearch?searchterm=...: terms and ontologies by label.</li>
<li>annotation/create: post an RDF document of taggings; annotation/id/?annotationId=..., annotation/byobjecturi?objecturi=..., annotation/byobjecttype?objecttype=..., annotation/byontologytermuri?ontologytermuri=... and annotation/search?searchterm=... read them.</li>
</ul>
<p>Each page can be asked for as HTML or as RDF (RDF/XML, RDF/JSON, Turtle, N3, N-Triples).</p>
