<div id="science_thing">A thing to annotate</div>
