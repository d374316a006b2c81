<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${pageTitle}</title>
</head>
<body>
<h1>${pageTitle}</h1>
<div id="science_thing">A specimen to annotate</div>
<p><a href="${baseUrl}">Ontology Annotation Services</a></p>
</body>
</html>
